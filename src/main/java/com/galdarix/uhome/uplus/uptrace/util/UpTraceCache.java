/*
 * Private SharedPreferences store in "uplus-uptrace.sp"; strings are kept as Base64 of their UTF-8
 * bytes and decoded on read, while ints are stored as they are.
 */
package com.galdarix.uhome.uplus.uptrace.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.galdarix.uhome.upbase.UpBaseHelper;

class UpTraceCache {

    private static final String PREFS_FILENAME = "uplus-uptrace.sp"; // 文件名

    private final SharedPreferences preferences;


    public UpTraceCache(final Context context) {
        this.preferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
    }


    private String encode(final String value) {

        // Blank input maps to null, and put then stores null, which SharedPreferences treats as
        // removing the key.
        if (UpBaseHelper.isBlank(value)) {
            return null;
        }

        return Base64.encodeToString(value.getBytes(UpBaseHelper.CHARSET_UTF8), Base64.DEFAULT);
    }


    private String decode(final String value) {
        if (UpBaseHelper.isBlank(value)) {
            return null;
        }

        final byte[] bytes = Base64.decode(value, Base64.DEFAULT);
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        return new String(bytes, UpBaseHelper.CHARSET_UTF8);
    }

    /**
     * 存储
     */
    public void put(final String key, final String value) {
        final String oldValue = encode(value);
        // apply updates the in-memory map at once and writes to disk in the background.
        preferences.edit().putString(key, oldValue).apply();
    }

    public String get(final String key) {

        final String cacheValue = preferences.getString(key, null);
        if (cacheValue == null) {
            return null;
        }
        // Missing keys and stored values that decode to no bytes both read as null.
        return decode(cacheValue);
    }

    /**
     * 存储
     */
    public void putInt(final String key, final int value) {
        preferences.edit().putInt(key, value).apply();

    }

    /**
     * Missing keys read as 0, so the RealmDB counter starts at 0.
     */
    public int getInt(final String key) {
        return preferences.getInt(key, 0);
    }


}
