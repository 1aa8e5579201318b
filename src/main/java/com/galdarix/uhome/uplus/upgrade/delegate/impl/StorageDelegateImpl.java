/*
 * Stores values in the app-private SharedPreferences file "Upgrade_data". CacheVersionInfo objects
 * are written as Gson JSON strings and read back the same way. Every write is committed before the
 * method returns.
 */
package com.galdarix.uhome.uplus.upgrade.delegate.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galdarix.uhome.uplus.upgrade.delegate.StorageDelegate;
import com.galdarix.uhome.uplus.upgrade.model.CacheVersionInfo;

public class StorageDelegateImpl implements StorageDelegate {

    /**
     * Static, so each new instance reassigns the handle shared by all instances. They all open the
     * same file.
     */
    private static SharedPreferences sharedPreference;

    private static final String FILE_NAME = "Upgrade_data";

    public StorageDelegateImpl(Context context) {
        // Uses the application context, so the handle does not hold on to the caller's activity.
        sharedPreference = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void putCacheValue(String key, CacheVersionInfo value) {
        // A null value is serialized by Gson as the string "null".
        putStringValue(key, new Gson().toJson(value));
    }

    @Override
    public CacheVersionInfo getCacheValue(String key) {
        String json = getStringValue(key, "");
        // A missing key and an empty stored string both return null.
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, CacheVersionInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getStringValue(String key, String defaultValue) {
        return sharedPreference.getString(key, defaultValue);
    }

    @Override
    public void putStringValue(String key, String value) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    @Override
    public boolean getBooleanValue(String key, boolean defaultValue) {
        return sharedPreference.getBoolean(key, defaultValue);
    }

    @Override
    public void putBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public void remove(String key) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.remove(key);
        editor.commit();
    }

    @Override
    public void clearCache() {
        // Removes every key in Upgrade_data, including stored settings, not only cached versions.
        sharedPreference.edit().clear().commit();
    }

}
