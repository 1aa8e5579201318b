/*
 * A thin string store: each call fetches the private preferences file from the Application held by
 * UpPluginInjection. UpPluginInjection.initialize must therefore run first, or every call throws.
 */
package com.galdarix.uhome.uplus.plugins.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the H5 plugins keep across launches (app language, values a page saves, gray mode...),
 * in the plugins' SharedPreferences file.
 */
public class UpPluginCacheUtils {

    private static final String FILE_NAME = "uplus_plugin_cache";

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getString sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    /**
     * @return the stored value, or null when the key was never saved
     */
    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    private static SharedPreferences preferences() {
        Context context = UpPluginInjection.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("UpPluginInjection is not initialized");
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
