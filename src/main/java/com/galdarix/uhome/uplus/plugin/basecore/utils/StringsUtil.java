/*
 * trim() drops characters up to U+0020, so a string of only tabs and spaces counts as blank, but
 * one holding a no-break space (U+00A0) does not.
 */
package com.galdarix.uhome.uplus.plugin.basecore.utils;

/**
 * String checks for the plugin core.
 */
public class StringsUtil {

    /**
     * True for null, empty, or only whitespace.
     */
    public static boolean isNullOrBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
