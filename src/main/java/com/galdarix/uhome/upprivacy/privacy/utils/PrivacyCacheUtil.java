/*
 * Keeps the agreement records as one Gson-encoded JSON array under "key_privacy" in the private
 * "PrivacyPolicy" SharedPreferences file. A read decodes the whole array. The single-record write
 * decodes it, replaces or appends one entry and re-encodes the whole list, while the other writes
 * overwrite or remove the key. Every write uses apply, which updates the in-memory preferences at
 * once and saves to disk in the background.
 */
package com.galdarix.uhome.upprivacy.privacy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;

import java.util.ArrayList;
import java.util.List;

public class PrivacyCacheUtil {

    private static final String TAG = "UpPrivacy";

    public static List<AgreePrivacyData> getAgreePrivacyCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("key_privacy", "");
        PrivacyCacheUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "getAgreePrivacyCache json is " + json);
        // The TypeToken subclass keeps the List<AgreePrivacyData> element type, so Gson builds
        // AgreePrivacyData objects instead of generic maps.
        return new Gson().fromJson(json, new TypeToken<List<AgreePrivacyData>>(){}.getType());
    }

    public static void cacheAgreePrivacyData(Context context, AgreePrivacyData data) {
        // data must be non-null, since it is dereferenced here for the log line.
        PrivacyCacheUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "cacheAgreePrivacyData " + data.toString());
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        List<AgreePrivacyData> list;
        final String json = sharedPreferences.getString("key_privacy", "");
        PrivacyCacheUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "cacheAgreePrivacyData cache json = " + json);
        if(!TextUtils.isEmpty(json)) {
            list = new Gson().fromJson(json, new TypeToken<List<AgreePrivacyData>>(){}.getType());

            boolean isNeedAdd = true;

            // An upsert keyed by user id. The first entry whose id matches is replaced
            // (TextUtils.equals, so two null ids also match); otherwise data is appended. Example:
            // with stored ids "0" and "42", data with id "42" keeps two entries, while data with
            // id "7" makes three.
            for (int i = 0; i < list.size();i++) {
                if(TextUtils.equals(list.get(i).getUserId(), data.getUserId())) {
                    list.set(i, data);
                    isNeedAdd = false;
                    break;
                }
            }

            if(isNeedAdd) {
                list.add(data);
            }

        }else {
            list = new ArrayList<>();
            list.add(data);
        }

        PrivacyCacheUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "cacheAgreePrivacyData list = " + list.toString());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_privacy", new Gson().toJson(list));
        editor.apply();
    }

    /**
     * Overwrites the stored array with the list as given, with no merge against what was stored.
     * The list must be non-null because it is logged first.
     */
    public static void cacheNonUploadAgreePrivacyData(Context context, List<AgreePrivacyData> list) {
        PrivacyCacheUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "cacheNonUploadAgreePrivacyData " + list.toString());
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_privacy", new Gson().toJson(list));
        editor.apply();
    }

    public static void clearAgreePrivacyData(Context context) {
        PrivacyCacheUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "clear saved agree data");
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("key_privacy");
        editor.apply();
    }
}
