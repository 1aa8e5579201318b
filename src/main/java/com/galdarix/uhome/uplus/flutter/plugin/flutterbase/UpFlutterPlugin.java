/*
 * Marks a type with an optional string value. Its source retention makes it visible only to
 * source-level tools and annotation processors, not at run time.
 */
package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface UpFlutterPlugin {
    public abstract String value() default "";
}
