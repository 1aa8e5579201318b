/*
 * Each check reads one build property through getSystemProperty and rejects a missing or
 * non-matching value. It then compares the leading number of the version text with a minimum using
 * parseLeadingInt.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells vendor systems apart by their build properties: MIUI by its UI version name ("V6" and up),
 * Flyme by the display id ("Flyme OS 4..." and up).
 */
public class OSUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_DISPLAY = "ro.build.display.id";

    public static boolean isMIUI6Later() {
        String version = getSystemProperty(KEY_MIUI_VERSION_NAME);
        if (TextUtils.isEmpty(version) || !version.startsWith("V")) {
            return false;
        }
        // For example, "V12" leaves "12", and 12 >= 6 passes; "V5" fails, and a non-digit after
        // the V parses to -1 and also fails.
        return parseLeadingInt(version.substring(1)) >= 6;
    }

    public static boolean isFlymeOS4Later() {
        String display = getSystemProperty(KEY_DISPLAY);
        if (TextUtils.isEmpty(display) || !display.toLowerCase().contains("flyme")) {
            return false;
        }
        // Every character other than a digit or dot becomes a space, so a display id ending in "OS
        // 4.5.4A" leaves "4.5.4" after trim, whose leading number 4 passes.
        String version = display.replaceAll("[^0-9.]", " ").trim();
        return parseLeadingInt(version) >= 4;
    }

    private static int parseLeadingInt(String text) {
        int end = 0;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        // Returns -1 when the text does not start with a digit, which fails both minimum checks.
        return end == 0 ? -1 : Integer.parseInt(text.substring(0, end));
    }

    /**
     * android.os.SystemProperties is hidden from apps, so it is read by reflection; "" when it
     * cannot be read.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            return (String) get.invoke(clz, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
