/*
 * Static helpers that move data between Java maps and org.json JSONObject. parseMap writes each
 * entry through the Object overload of put, which keeps null values as JSONObject.NULL.
 * parseObject reads every key back as a string.
 */
package com.galdarix.uhome.upbase.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    
    private static final String TAG = "JsonUtils";
    
    private JsonUtils(){}
    
    /**
     * JSONObject.put with a null value removes the key instead of storing it, so null is replaced
     * by JSONObject.NULL to keep the key present in the output.
     */
    public static void put(JSONObject json, String key, Object value) throws JSONException {
        json.put(key, (value == null ? JSONObject.NULL : value));
    }
    
    /**
     * The primitive overloads are chosen at compile time for primitive arguments, so those values
     * skip the null check of the Object overload.
     */
    public static void put(JSONObject json, String key, int value) throws JSONException {
        json.put(key, value);
    }
    
    public static void put(JSONObject json, String key, long value) throws JSONException {
        json.put(key, value);
    }
    
    public static void put(JSONObject json, String key, double value) throws JSONException {
        json.put(key, value);
    }
    
    public static void put(JSONObject json, String key, boolean value) throws JSONException {
        json.put(key, value);
    }

    /**
     * Returns an empty object, never null, for a null or empty map; e.g. {a=1, b=null} becomes
     * {"a":1,"b":null} because each value goes through put(Object).
     */
    public static JSONObject parseMap(Map<String, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null && !map.isEmpty()) {
            for(Map.Entry<String, ?> entry : map.entrySet()) {
                put(json, entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    /**
     * json must not be null. Every value is flattened to its string form, so nested objects or
     * arrays come back as JSON text, and missing keys fall back to "".
     */
    public static HashMap<String, String> parseObject(JSONObject json){
        HashMap<String, String> hashMap = new HashMap<>();
        Iterator<String> it = json.keys();
        while(it.hasNext()) {
            String key = it.next();
            hashMap.put(key, json.optString(key,""));
        }
        return hashMap;
    }

}
