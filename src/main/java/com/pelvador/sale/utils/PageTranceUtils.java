/*
 * Builds string parameter maps keyed by room and sends them as analytics events. Click and
 * exposure reports go through trace, which copies the map and adds the event name before calling
 * UpEventTrace. The Gio variant sends the map as a JSON object to GrowingIO under the event id.
 * Callers start from getParams and add keys before reporting.
 */
package com.pelvador.sale.utils;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Live-room events: numbered events go to the app's event trace, "BD" events to GrowingIO. Every
 * event carries the room as livestudio_id.
 */
public class PageTranceUtils {
    private static final String KEY_ROOM = "livestudio_id";
    private static final String KEY_STATUS = "status";
    private static final String KEY_EVENT_NAME = "event_name";

    /**
     * Returns a new mutable map on every call so callers can add their own keys, as ShareUtils
     * does with share_channel.
     */
    public static HashMap<String, String> getParams(String roomId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_ROOM, roomId);
        return params;
    }

    public static HashMap<String, String> getParams(String roomId, String key, String value) {
        HashMap<String, String> params = getParams(roomId);
        // A key equal to livestudio_id replaces the room value.
        params.put(key, value);
        return params;
    }

    public static HashMap<String, String> getParamsWithStatus(String roomId, String status) {
        return getParams(roomId, KEY_STATUS, status);
    }

    public static void reportedClickData(String eventName, String eventId, Map<String, String> params) {
        trace(eventName, eventId, params);
    }

    public static void reportedExposureData(String eventName, String eventId, Map<String, String> params) {
        trace(eventName, eventId, params);
    }

    public static void reportedClickDataGio(String eventName, String eventId, Map<String, String> params) {
        // Only the id and the parameters are sent; the event name is dropped here. A null map
        // becomes an empty JSON object.
        GrowingIO.getInstance().track(eventId, new JSONObject(params == null ? new HashMap<String, String>() : params));
    }

    private static void trace(String eventName, String eventId, Map<String, String> params) {
        // Copies into a new map so the caller's map is not changed by the added event_name; a
        // caller key named event_name is overwritten.
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            values.putAll(params);
        }
        values.put(KEY_EVENT_NAME, eventName);
        UpEventTrace.trace(eventId, values);
    }
}
