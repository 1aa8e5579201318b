/*
 * Static key-value store for app-level settings, backed by a private SharedPreferences file named
 * up_app_config.sp wrapped in UpCacheDroid. Every getter and setter goes through getCache, which
 * opens the file on first use, so AppContext must already hold a context by then. KEY_APP_DEBUG
 * and KEY_GRAY_MODE are the keys AppUtils uses for its debug and gray-mode flags.
 */
package com.galdarix.uhome.upbase.util;

import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.data.UpCache;
import com.galdarix.uhome.upbase.data.UpCacheDroid;

public class AppProperties {

    private static final String CACHE_NAME = "up_app_config.sp";

    private static UpCache sCache;

    public static final String KEY_APP_DEBUG = "is_app_debug";
    public static final String KEY_GRAY_MODE = "is_app_grey_mode";

    private AppProperties() {
    }

    public static void putInt(String key, int val) {
        getCache().putInt(key, val);
    }

    public static void putLong(String key, long val) {
        getCache().putLong(key, val);
    }

    public static void putFloat(String key, float val) {
        getCache().putFloat(key, val);
    }

    public static void putString(String key, String val) {
        getCache().putString(key, val);
    }

    public static void putBoolean(String key, boolean val) {
        getCache().putBoolean(key, val);
    }

    public static int getInt(String key, int defaultValue) {
        return getCache().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getCache().getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getCache().getFloat(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getCache().getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getCache().getBoolean(key, defaultValue);
    }

    /**
     * Synchronized so concurrent first calls create only one UpCacheDroid; later calls just return
     * the field.
     */
    private static synchronized UpCache getCache() {
        if(sCache == null) {
            AppContext.assertContextNull();
            sCache = new UpCacheDroid(AppContext.getContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE));
        }
        return sCache;
    }
}
