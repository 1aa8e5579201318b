/*
 * Converts between JSON text, maps and OkHttp objects, and shapes replies as JSON objects with
 * "headers", "status" and "data". Successful responses carry the HTTP code, failures carry a
 * plugin code (1 for timeouts, 5 otherwise), and cached entries add a "dataType" of "cache". In
 * the response and cache builders, "data" is a parsed JSONObject when the text is a JSON object
 * and the raw string otherwise. Parse and put errors are logged and swallowed, so callers get a
 * partial or empty object rather than an exception.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.uphttp.database.HttpCacheInfo;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPluginHelper {

    /**
     * Text markers searched for in exception messages by createUplusHttpCode, so timeouts that
     * arrive wrapped in other exception types are still recognised.
     */
    static private final String SOCKET_TIME_OUT = "SocketTimeoutException";
    static private final String CONNECT_TIME_OUT = "timed out";
    static public final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";


    /**
     * 将JSONObject转化成map
     * @param jsonObject json对象
     * @return Map
     */
    public static Map<String, String> convertToMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        // A null object yields an empty map.
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = null;
                try {
                    // getString coerces non-string values to text, e.g. {"n":5} gives "5". A key
                    // it rejects is logged and skipped, so one bad entry doesn't drop the rest.
                    value = jsonObject.getString(key);
                } catch (JSONException e) {
                    HttpPluginLogger.logger().error("convertToMap exception:{}", e);
                }
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * 获取MediaType
     * @param headMap 头部信息
     * @return MediaType
     */
    public static MediaType getMediaType(Map<String, String> headMap) {
        // Lookup uses the exact key "Content-Type". A null map, a missing key or a blank value all
        // fall back to the form type, e.g. {} gives application/x-www-form-urlencoded.
        String mediaTypeText = headMap != null ? headMap.get("Content-Type") : null;
        if (UpBaseHelper.isBlank(mediaTypeText)) {
            mediaTypeText = CONTENT_TYPE_FORM;
        }
        // MediaType.parse returns null for malformed text, so callers can receive null here.
        return MediaType.parse(mediaTypeText);
    }

    /**
     * 添加头信息
     * @param builder Request.Builder
     * @param headMap 头部信息
     */
    public static void addHeaders(Request.Builder builder, Map<String, String> headMap) {
        if (headMap == null || builder == null) {
            return;
        }
        Set<Map.Entry<String, String>> headEntrySet = headMap.entrySet();
        for (Map.Entry<String, String> headEntry : headEntrySet) {
            if (headEntry == null || headEntry.getKey() == null || headEntry.getValue() == null) {
                continue;
            }
            // addHeader appends, so a name already on the builder keeps its earlier value as well.
            builder.addHeader(headEntry.getKey(), headEntry.getValue());
        }
    }

    /**
     * 将map转化成json字符串
     * @param map
     * @return String
     */
    public static String convertMapToJsonString(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        // Null or empty input yields "{}".
        if (map == null || map.isEmpty()) {
            return jsonObject.toString();
        }
        Set<Map.Entry<String, String>> entries = map.entrySet();
        if (entries == null || entries.isEmpty()) {
            return jsonObject.toString();
        }
        for (Map.Entry<String, String> entry : entries) {
            if (entry == null) {
                continue;
            }
            try {
                // Entries with a null key or value are left out rather than written as JSON null.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                HttpPluginLogger.logger().error("convertToString exception:{}", e);
            }
        }
        return jsonObject.toString();
    }

    /**
     * 创建缓存信息
     * @param cacheInfo
     * @return String
     */
    public static String createCacheRetData(HttpCacheInfo cacheInfo) {
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("dataType", "cache");
            retJson.put("status", cacheInfo.getStatus());
            // put with a null value removes the key, so "headers" is absent when the stored header
            // text isn't a JSON object.
            retJson.put("headers", createDataJsonObject(cacheInfo.getRespheaders()));
            JSONObject respond = createDataJsonObject(cacheInfo.getRespond());
            // A stored body that isn't a JSON object, such as plain "ok" or a JSON array, is kept
            // as the raw string.
            if (respond == null) {
                retJson.put("data", cacheInfo.getRespond());
            } else {
                retJson.put("data", respond);
            }
        } catch (Exception e) {
            // A null cacheInfo or any other failure is logged, and the keys put so far are
            // returned.
            HttpPluginLogger.logger().error("createCacheRetData exception:{}", e);
        }
        return retJson.toString();
    }

    /**
     * 创建数据 JSONObject
     * @param data
     * @return JSONObject
     */
    private static JSONObject createDataJsonObject(String data) {
        JSONObject jsonObject = null;
        try {
            // Null, empty or non-object text makes this return null after logging; callers treat
            // null as "use the raw string".
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            HttpPluginLogger.logger().error("createDataJsonObject exception:{}", e);
        }
        return jsonObject;
    }

    /**
     * 封装异常返回数据
     * @param request
     * @param exception
     * @return JSONObject
     */
    public static JSONObject createRetData(Request request, Exception exception) {
        JSONObject retJson = new JSONObject();
        try {
            if (request != null) {
                retJson.put("headers", createHeads(request.headers()));
            }
            // The status here is the plugin code, not an HTTP code. A null exception message
            // leaves "data" out, since putting null removes the key.
            retJson.put("status", createUplusHttpCode(exception));
            retJson.put("data", exception.getMessage());
        } catch (Exception e) {
            HttpPluginLogger.logger().error("createRetData exception:{}", e);
        }
        return retJson;
    }

    /**
     * 封装返回数据
     * @param response
     * @param body
     * @return JSONObject
     */
    public static JSONObject createRetData(Response response, String body) {
        JSONObject retJson = new JSONObject();
        try {
            // Without a response only "data" is filled, with no headers or status.
            if (response != null) {
                retJson.put("headers", createHeads(response.headers()));
                retJson.put("status", response.code());
            }
            // A body of {"a":1} gives data {"a":1}, while "ok" stays the string "ok".
            JSONObject data = createDataJsonObject(body);
            if (data == null) {
                retJson.put("data", body);
            } else {
                retJson.put("data", data);
            }
        } catch (Exception e) {
            HttpPluginLogger.logger().error("createRetData exception:", e);
        }
        return retJson;
    }

    /**
     * 根据异常设计uplusHttp请求码
     * @param ex 异常
     * @return Uplus Http 请求码，超时为1，其他错误为5
     */
    private static int createUplusHttpCode(Exception ex) {
        String message = ex.getMessage();
        // The type is checked first and then the message text, so wrapped timeouts count too. An
        // IOException with message "connect timed out" gives 1, while "Connection reset" gives 5.
        if (ex instanceof SocketTimeoutException || ex instanceof ConnectTimeoutException
               || (message != null && (message.contains(SOCKET_TIME_OUT) || message.contains(CONNECT_TIME_OUT)))) {
            return 1;
        }
        return 5;
    }

    /**
     * 转换头
     * @param headers
     * @return JSONObject
     */
    public static JSONObject createHeads(Headers headers) {
        JSONObject headJson = new JSONObject();
        if (headers == null) {
            return headJson;
        }
        Set<String> namesSet = headers.names();
        if (namesSet == null || namesSet.isEmpty()) {
            return headJson;
        }
        for (String name: namesSet) {
            // Headers.get returns the last value for a name, so a repeated header keeps only one
            // entry here.
            String value = headers.get(name);
            try {
                headJson.put(name, value);
            } catch (JSONException e) {
                HttpPluginLogger.logger().error("createHeads exception:{}", e);
            }
        }
        return headJson;
    }

    public static String formatBody(String bodyJsonStr) {
        // Turns a JSON object into form text, e.g. {"a":"1","b":"2"} becomes a=1&b=2; order
        // follows the HashMap and keys and values are URL-encoded as UTF-8.
        StringBuilder stringBuilder;
        try {
            stringBuilder = new StringBuilder();
            JSONObject jsonObject = handleJsonObject(bodyJsonStr);
            Map<String, String> jsonMap = convertToMap(jsonObject);
            Set<Map.Entry<String, String>> entries = jsonMap.entrySet();
            for (Map.Entry<String, String> entry: entries) {
                stringBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            }
            // Drops the trailing "&". Text that isn't a JSON object also ends up as "", because
            // handleJsonObject returns null and convertToMap then gives an empty map.
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        } catch (Exception e) {
            // Only an exception thrown while building returns the input text unchanged.
            stringBuilder = new StringBuilder(bodyJsonStr);
        }
        return stringBuilder.toString();
    }

    public static JSONObject handleJsonObject(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            // Returns null for text that can't be parsed as a JSON object, logging only the
            // message at warn level.
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            HttpPluginLogger.logger().warn(e.getMessage());
        }
        return jsonObject;
    }

    public static String detectMimeType(String fileName) {

        if (UpBaseHelper.isNotBlank(fileName)) {

            String fileExt = null;
            int dotIndex = fileName.lastIndexOf('.');
            // Takes the text after the last dot, ignoring a name with no dot or one ending in a
            // dot: "photo.png" yields "png", while "photo." and "README" yield nothing.
            if ((dotIndex != -1) && (dotIndex != fileName.length() - 1)) {
                fileExt = fileName.substring(dotIndex + 1);
            }

            String mimeType = null;
            if (UpBaseHelper.isNotBlank(fileExt)) {
                // An unknown extension gives null from the map, which also leads to the default.
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
            }

            if (UpBaseHelper.isNotBlank(mimeType)) {
                return mimeType;
            }
        }

        // Default for a blank name, a missing extension or an unknown extension.
        return "multipart/form-data";
    }
}
