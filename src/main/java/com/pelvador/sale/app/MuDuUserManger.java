/*
 * Keeps the live server's user in a static field backed by JSON in private preferences.
 * saveToLocal and clearLocalInfo update both, onCreate fills the field from storage, and the
 * token, id and name getters read only the field. The device id and screen type are read and
 * written straight from the same preferences. onCreate must run before the getters, or a stored
 * user stays unseen after a restart.
 */
package com.pelvador.sale.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvador.sale.network.response.MuDuUserResoponse;

/**
 * The live server's user (from the token exchange), the device id and the last room orientation,
 * kept in the SDK's preferences and mirrored in memory for the signing code.
 */
public class MuDuUserManger {
    private static final String PREFS = "pelvador_sale_user";
    private static final String KEY_USER = "user";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_SCREEN_TYPE = "screen_type";

    /**
     * Null until onCreate or saveToLocal sets it, and null again after clearLocalInfo.
     */
    private static MuDuUserResoponse user;

    /** Loads the stored user, so requests are signed with its token from the start. */
    public static void onCreate(Context context) {
        user = getFromLocal(context);
    }

    public static MuDuUserResoponse getFromLocal(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        // Absent or empty JSON gives null without calling Gson.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, MuDuUserResoponse.class);
    }

    public static void saveToLocal(MuDuUserResoponse response, Context context) {
        user = response;
        // Saving null clears the field, and putString with null removes the stored key.
        prefs(context).edit().putString(KEY_USER, response == null ? null : new Gson().toJson(response)).apply();
    }

    public static void clearLocalInfo(Context context) {
        user = null;
        if (context != null) {
            // Without a context only memory is cleared, so the stored user comes back on the next
            // onCreate.
            prefs(context).edit().remove(KEY_USER).apply();
        }
    }

    public static String getUserResponseToken() {
        return user == null ? null : user.getAccessToken();
    }

    /** The app token the stored user was exchanged for; "" when none. */
    public static String getUHomeToken() {
        return user == null || user.getUhomeTokne() == null ? "" : user.getUhomeTokne();
    }

    public static String getUserResponseId() {
        return user == null ? "" : user.getId();
    }

    public static String getUserResponseName() {
        return user == null ? "" : user.getNickName();
    }

    public static String getDeviceId(Context context) {
        // Empty string until setDeviceId has stored a value.
        return prefs(context).getString(KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(String deviceId, Context context) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static void setScreenType(Context context, int screenType) {
        prefs(context).edit().putInt(KEY_SCREEN_TYPE, screenType).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used, so any context reaches the same preferences.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
