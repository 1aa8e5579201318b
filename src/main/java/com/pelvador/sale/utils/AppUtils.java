/*
 * Stateless helpers except saveMsgUUID, which keeps a bounded list of seen message keys in
 * SharedPreferences, so repeats are caught even after a restart.
 */
package com.pelvador.sale.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the room page: links, phone numbers, repeated MQTT messages and countdown text.
 */
public class AppUtils {
    private static final String PREFS = "pelvador_sale_msg";
    private static final String KEY_MSG_IDS = "msg_ids";
    /** How many MQTT message ids are remembered to drop repeats. */
    private static final int MAX_MSG_IDS = 200;

    /** The link as the app opens it: trimmed, and https when it names no scheme. */
    public static String getShowLiveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String link = url.trim();
        // Only the presence of "://" decides; any scheme already given passes through unchanged.
        return link.contains("://") ? link : "https://" + link;
    }

    public static boolean isPhoneNum(String text) {
        // Eleven digits starting with 1; matches() tests the whole string, so spaces or a plus
        // prefix fail.
        return !TextUtils.isEmpty(text) && text.matches("1\\d{10}");
    }

    /**
     * Remembers an MQTT message; true when it was already seen (a redelivery), so the caller drops
     * it. Messages without an id are never taken for repeats.
     */
    public static synchronized boolean saveMsgUUID(Context context, int type, String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // The key joins type and id, so the same id under another type counts as new.
        String key = type + ":" + id;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_MSG_IDS, "");
        // Copied into an ArrayList because Arrays.asList is fixed-size, and add or remove on it
        // would throw.
        List<String> ids = new ArrayList<>(TextUtils.isEmpty(saved) ? new ArrayList<>() : Arrays.asList(saved.split(",")));
        if (ids.contains(key)) {
            return true;
        }
        ids.add(key);
        // Drops the oldest keys first, keeping the newest 200.
        while (ids.size() > MAX_MSG_IDS) {
            ids.remove(0);
        }
        // synchronized keeps two callers from reading the same old list and losing one key; apply
        // updates the stored value in memory at once.
        prefs.edit().putString(KEY_MSG_IDS, TextUtils.join(",", ids)).apply();
        return false;
    }

    /** Seconds as "mm:ss", e.g. 75 -> "01:15". */
    public static String timeParse(long seconds) {
        // Negative input shows "00:00", and minutes are not capped, so 3725 gives "62:05".
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
