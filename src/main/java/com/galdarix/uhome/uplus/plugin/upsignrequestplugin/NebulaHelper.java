/*
 * Reads fields from an org.json JSONObject without throwing. Each helper falls back to an empty
 * string, the given default or a new empty JSONObject when the key is missing, null or of the
 * wrong type.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import org.json.JSONObject;

public class NebulaHelper {

    public static String optString(JSONObject jsonObject, String key) {
        // isNull is true both for an absent key and for JSONObject.NULL, so both cases give "".
        if (jsonObject.isNull(key)) {
            return "";
        }
        String opt = "";
        try {
            opt = jsonObject.getString(key);
            if (opt == null) {
                opt = "";
            }
        } catch (Exception e) {
            // keep the default value
        }
        return opt;
    }

    /**
     * getBoolean accepts real booleans and the strings "true" or "false" in any case. Anything
     * else throws, and the default is kept.
     */
    public static boolean optBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        Boolean opt = defaultValue;
        try {
            opt = jsonObject.getBoolean(key);
            if (opt == null) {
                opt = defaultValue;
            }
        } catch (Exception e) {
            // keep the default value
        }
        return opt;
    }

    /**
     * Returns a fresh empty object instead of null when the key is missing or not an object, so
     * callers can chain reads.
     */
    public static JSONObject optJsonObject(JSONObject jsonObject, String key) {
        JSONObject result;
        try {
            result = jsonObject.getJSONObject(key);
        } catch (Exception e) {
            result = new JSONObject();
        }
        return result;
    }
}
