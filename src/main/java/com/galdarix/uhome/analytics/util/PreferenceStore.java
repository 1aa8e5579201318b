/*
 * Process-wide wrapper over one private SharedPreferences file that stores and reads string, long
 * and boolean values. All writes go through a single shared Editor and are committed immediately.
 */
package com.galdarix.uhome.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceStore {

    private static final String PREFERENCE_NAME = "uAnalytics_share_store";

    private static PreferenceStore instance;

    private Context context;

    private SharedPreferences prefs;

    private Editor editor;

    /**
     * Created lazily under the class lock. Only the first caller's Context is used, reduced to its
     * application context so no Activity is held, and later Contexts are ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext(), PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }

    private PreferenceStore(Context context, String preferenceName, int mode) {
        this.context = context;
        prefs = context.getSharedPreferences(preferenceName, mode);
        editor = prefs.edit();
    }

    public void putString(String key, String value) {
        // commit writes synchronously and its success flag is discarded, so calling this on the
        // main thread waits on disk.
        editor.putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
