/*
 * Runtime-retained annotation type holding the two environment name strings as constants.
 */
package com.galdarix.uhome.crash.monitor.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProductEnvironment {
    String SHENG_CHAN = "shengchan";
    String YAN_SHOU = "yanshou";
}
