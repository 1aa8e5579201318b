/*
 * Key/value storage by primitive type and String, where each getter takes the value to fall back
 * on; UpCacheDroid implements it over SharedPreferences.
 */
package com.galdarix.uhome.upbase.data;

/**
 * A typed key/value store.
 */
public interface UpCache {

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    void remove(String key);
}
