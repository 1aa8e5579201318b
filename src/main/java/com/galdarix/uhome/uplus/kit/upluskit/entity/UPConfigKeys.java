/*
 * Defines the string keys that name each configuration section, from UPM to Log; it holds only
 * constants and no lookup logic.
 */
package com.galdarix.uhome.uplus.kit.upluskit.entity;

public class UPConfigKeys {
    public static final String CONFIG_KEY_UPM = "UPM";
    public static final String CONFIG_KEY_SINGLE_CLIENT = "SingleClient";
    public static final String CONFIG_KEY_PUSH = "Push";
    public static final String CONFIG_KEY_RESOURCE = "Resource";
    public static final String CONFIG_KEY_PAGE_TRACE = "PageTrace";
    public static final String CONFIG_KEY_USER_DOMAIN = "UserDomain";

    public static final String CONFIG_KEY_LOG_TAGS = "Log";
}
