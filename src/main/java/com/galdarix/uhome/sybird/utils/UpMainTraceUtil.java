/*
 * Static entry points that forward app events to UpEventTrace. The JSON overload first flattens
 * one level of the object into a map.
 */
package com.galdarix.uhome.sybird.utils;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * App-side event tracing: hands events and their attributes to UpEventTrace.
 */
public final class UpMainTraceUtil {

    private UpMainTraceUtil() {
    }

    public static void trace(String eventId) {
        UpEventTrace.trace(eventId);
    }

    public static void trace(String eventId, Map<String, Object> data) {
        UpEventTrace.trace(eventId, data);
    }

    /**
     * The JSON object's top-level keys become the event attributes.
     */
    public static void trace(String eventId, JSONObject data) {
        // Nested values stay as JSONObject or JSONArray, so {"a":1,"b":{"c":2}} gives a -> 1 and b
        // -> the inner object. A null object yields an empty map, so the event is still traced.
        Map<String, Object> map = new HashMap<>();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, data.opt(key));
            }
        }
        UpEventTrace.trace(eventId, map);
    }
}
