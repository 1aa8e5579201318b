/*
 * Static helpers that read typed values from an org.json JSONObject without throwing, and copy a
 * Map into a new JSONObject. Each reader catches the lookup failure and returns a zero-like
 * default (0, false or an empty string), so a caller cannot tell a missing key from a stored zero.
 */
package com.galdarix.uhome.uplus.plugin.basecore.utils;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    // 将map 转为JSON
    public static JSONObject toJsonObject(Object object) {//NOSONAR
        JSONObject jsonObject = new JSONObject();
        if (object instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) object;
            Set<?> keySet = map.keySet();

            if (keySet == null) {
                return jsonObject;
            }

            for (Object temp : keySet) {
                String tempKey = (String) temp;
                try {
                    jsonObject.putOpt(tempKey, map.get(tempKey));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * object must be non-null, because only JSONException is caught here and in the other number
     * and boolean readers.
     */
    public static long optLong(JSONObject object, String key) {
        try {
            return object.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static float optFloat(JSONObject object, String key) {
        try {
            return (float) object.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static double optDouble(JSONObject object, String key) {
        try {
            return object.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Catching Exception also covers a null object, so a missing key, a null object or a stored
     * JSONObject.NULL all give "".
     */
    public static String optString(JSONObject object, String key) {
        String value = "";
        try {
            value = object.getString(key);
            value = (value == null || JSONObject.NULL.equals(object.get(key))) ? "" : value;
        } catch (Exception e) {
            // missing key: fall back to an empty string
        }
        return value;
    }

    public static boolean optBoolean(JSONObject object, String key) {
        boolean flag = false;
        try {
            flag = object.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

}
