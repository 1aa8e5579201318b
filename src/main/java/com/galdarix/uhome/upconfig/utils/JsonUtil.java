/*
 * Helpers built on Gson and org.json. parseJsonToBean and parseJsonToMap turn JSON text into a
 * typed object or a map and return null on syntax errors; getFieldObject extracts one nested
 * object. A single static Gson instance serves both Gson methods.
 */
package com.galdarix.uhome.upconfig.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static Gson gson = new Gson();

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        T t = null;
        try {
            // Only JsonSyntaxException is caught; the method returns null both for bad syntax and
            // for null or empty input.
            t = gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static HashMap<String, Object> parseJsonToMap(String json) {
        HashMap<String, Object> map = null;
        // The anonymous TypeToken subclass keeps the generic HashMap<String, Object> type for
        // Gson; JSON numbers in the map come back as Double.
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        try {
            map = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static JSONObject getFieldObject(String content, String field) throws JSONException {

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // A plain substring check. Content without the field text returns null without parsing. If
        // the text appears only as a value, parsing still runs and optJSONObject returns null.
        if (!content.contains(field)) {
            return null;
        }

        // Malformed content throws JSONException to the caller.
        JSONObject jsonObject = new JSONObject(content);
        return jsonObject.optJSONObject(field);
    }
}
