/*
 * Stores cache strings in a private SharedPreferences file, Base64-encoding each value's UTF-8
 * bytes on put and decoding them on get. Writes use apply(), so the in-memory preferences change
 * at once while the disk write happens in the background.
 */
package com.galdarix.uhome.uplus.foundation.delegate.cache.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.cache.CacheDelegate;

public class UpUserDomainCacheDelegate implements CacheDelegate {

    private static final String PREFS_FILENAME = "uplus-user-domain.sp";

    private final SharedPreferences preferences;

    public UpUserDomainCacheDelegate(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
    }

    private String encode(String input) {
        if (UpBaseHelper.isBlank(input)) {
            return null;
        }
        return Base64.encodeToString(input.getBytes(UpBaseHelper.CHARSET_UTF8), Base64.DEFAULT);
    }

    private String decode(String input) {
        if (UpBaseHelper.isBlank(input)) {
            return null;
        }
        // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which get() passes on
        // to its caller.
        final byte[] base64Bytes = Base64.decode(input, Base64.DEFAULT);
        if (base64Bytes == null || base64Bytes.length == 0) {
            return null;
        }
        return new String(base64Bytes, UpBaseHelper.CHARSET_UTF8);
    }

    @Override
    public void put(String key, String cacheData) {
        final String rawCacheData = encode(cacheData);
        // A blank value encodes to null, and putString with null acts like remove, so storing a
        // blank value deletes the key.
        this.preferences.edit().putString(key, rawCacheData).apply();
    }

    @Override
    public String get(String key) {
        final String rawCacheData = this.preferences.getString(key, null);
        if (rawCacheData == null) {
            return null;
        }
        return decode(rawCacheData);
    }

    @Override
    public void delete(String key) {
        this.preferences.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        this.preferences.edit().clear().apply();
    }

}
