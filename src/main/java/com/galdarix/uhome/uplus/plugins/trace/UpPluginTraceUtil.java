/*
 * Forwards event IDs, with or without parameters, to UpEventTrace; the JSONObject overload first
 * flattens the object's top-level keys into a map.
 */
package com.galdarix.uhome.uplus.plugins.trace;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpPluginTraceUtil {

    public static void trace(String eventId) {
        UpEventTrace.trace(eventId);
    }

    public static void trace(String eventId, JSONObject jsonObject) {
        Map<String, Object> param = jsonToMap(jsonObject);
        UpEventTrace.trace(eventId, param);
    }

    public static void trace(String eventId, Map<String, Object> param) {
        UpEventTrace.trace(eventId, param);
    }

    /**
     * Copies each top-level key with the value JSONObject.get returns, so nested objects and
     * arrays stay JSON values; for example, {"a":1,"b":"x"} gives a=1 and b="x". A null input
     * yields an empty map.
     */
    private static Map<String, Object> jsonToMap(JSONObject jsonObject) {
        Map<String, Object> param = new HashMap<>();

        if (jsonObject == null) {
            return param;
        }

        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                param.put(key, jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return param;
    }
}
