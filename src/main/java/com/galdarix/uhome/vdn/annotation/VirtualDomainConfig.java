/*
 * Class-retained type annotation for the table settings; each default is read from Config, so an
 * element left unset gives the same value a fresh Config holds.
 */
package com.galdarix.uhome.vdn.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface VirtualDomainConfig {

    String moduleFolder() default Config.DEFAULT_MODULE_FOLDER;

    boolean refreshDnsTable() default Config.DEFAULT_REFRESH_DNS_TABLE;

    String urlPrefix() default Config.DEFAULT_URL_PREFIX;

    String namePrefix() default Config.DEFAULT_NAME_PREFIX;

    @Deprecated
    String output() default Config.DEFAULT_OUTPUT;

    // Defaults to the bare suffix, not a full path.
    @Deprecated
    String dnsTable() default Config.DNS_TABLE_SUFFIX;

    @Deprecated
    String routerTable() default Config.ROUTER_TABLE_SUFFIX;
}
