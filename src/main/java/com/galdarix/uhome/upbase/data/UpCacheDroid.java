/*
 * Adapts SharedPreferences to UpCache: every write opens its own editor and applies it, and every
 * read goes straight to the preferences with the caller's default.
 */
package com.galdarix.uhome.upbase.data;

import android.content.SharedPreferences;

/**
 * {@link UpCache} on Android SharedPreferences; writes are applied asynchronously.
 */
public class UpCacheDroid implements UpCache {

    private final SharedPreferences preferences;

    public UpCacheDroid(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value, but a crash right after may lose it.
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        // A null value clears the key in SharedPreferences, so a later getString returns the
        // default.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Reading a key that was stored under another type throws ClassCastException from
        // SharedPreferences instead of returning the default.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
