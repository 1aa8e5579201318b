// Stand-in for Flutter's JSONUtil: converts between org.json values and the Map/List values the channels carry.
package io.flutter.plugin.common;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtil {
    private JSONUtil() {
    }

    /** JSONObject becomes a Map, JSONArray a List (deeply), JSONObject.NULL null; other values stay as they are. */
    public static Object unwrap(Object o) {
        if (o == null || JSONObject.NULL.equals(o)) {
            return null;
        }
        try {
            if (o instanceof JSONObject) {
                JSONObject json = (JSONObject) o;
                Map<String, Object> map = new HashMap<>();
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, unwrap(json.get(key)));
                }
                return map;
            }
            if (o instanceof JSONArray) {
                JSONArray array = (JSONArray) o;
                List<Object> list = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    list.add(unwrap(array.get(i)));
                }
                return list;
            }
        } catch (JSONException e) {
            // A JSONException becomes an IllegalArgumentException here, in wrap too; Flutter's
            // JSONUtil swallows it and returns null.
            throw new IllegalArgumentException(e);
        }
        // Maps and collections are unwrapped deeply here; Flutter's unwrap returns null for
        // anything but JSON containers, boxed primitives and strings.
        if (o instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                map.put(entry.getKey(), unwrap(entry.getValue()));
            }
            return map;
        }
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) o) {
                list.add(unwrap(item));
            }
            return list;
        }
        return o;
    }

    /** Map becomes a JSONObject, Collection or array a JSONArray (deeply), null JSONObject.NULL; other values stay as they are. */
    public static Object wrap(Object o) {
        if (o == null) {
            return JSONObject.NULL;
        }
        if (o instanceof JSONObject || o instanceof JSONArray || JSONObject.NULL.equals(o)) {
            return o;
        }
        try {
            if (o instanceof Map) {
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                    json.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
                }
                return json;
            }
            if (o instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection<?>) o) {
                    array.put(wrap(item));
                }
                return array;
            }
            if (o.getClass().isArray()) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < Array.getLength(o); i++) {
                    array.put(wrap(Array.get(o, i)));
                }
                return array;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Unlisted objects come back unchanged here; Flutter's wrap returns toString() for other
        // java.* types and null for the rest.
        return o;
    }
}
