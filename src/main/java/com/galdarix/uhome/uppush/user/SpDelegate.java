/*
 * Minimal string and boolean storage. Each getter takes a default value for a missing key.
 */
package com.galdarix.uhome.uppush.user;

/**
 * Key-value storage for the vendor push values kept by Settings.
 */
public interface SpDelegate {

    void putString(String key, String value);

    String getString(String key, String defaultVal);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultVal);
}
