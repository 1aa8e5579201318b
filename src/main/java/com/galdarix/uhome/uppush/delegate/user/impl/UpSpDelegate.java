/*
 * Stores push-related strings and booleans in a private SharedPreferences file,
 * push_profile_spdelegate, with the caller supplying defaults for missing keys.
 */
package com.galdarix.uhome.uppush.delegate.user.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.uppush.user.SpDelegate;

public class UpSpDelegate implements SpDelegate {

    private static final String SP_PUSH_PROFILE_NAME = "push_profile_spdelegate";

    private final SharedPreferences sp;

    public UpSpDelegate(Context application) {

        this.sp = application.getSharedPreferences(SP_PUSH_PROFILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString sees the new value.
        sp.edit().putString(key, value).apply();
    }

    @Override
    public String getString(String key, String defaultVal) {
        return sp.getString(key, defaultVal);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultVal) {
        return sp.getBoolean(key, defaultVal);
    }
}
