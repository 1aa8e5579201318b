/*
 * Class-retained marker for a page type, giving its name, url and an args text that defaults to
 * {}.
 */
package com.galdarix.uhome.vdn.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Page {

    String name() default "";

    String url() default "";

    String args() default "{}";

}
