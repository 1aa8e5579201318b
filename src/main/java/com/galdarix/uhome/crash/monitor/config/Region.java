/*
 * Runtime-retained annotation type holding two region name strings as constants.
 */
package com.galdarix.uhome.crash.monitor.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Region {
    String CHINA = "China";
    String SOUTHEAST_ASIA = "SoutheastAsia";
}
