/*
 * Source-only meta-annotation listing allowed int values for annotations; the compiler discards
 * it, so nothing checks it at runtime.
 */
package com.galdarix.uhome.uppush.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntDef {

    int[] value() default {};
}
