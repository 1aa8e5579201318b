/*
 * Static helpers for null and emptiness checks, text and JSON loading, map and Bundle conversion,
 * and decoding of %u-escaped text. isNull can also treat caller-given sentinel values as null.
 * File loading chains openFileAsInputStream into loadStringFromStream, which always closes the
 * stream, and then into convertJsonStringToMap. A single Gson instance and a single reflected
 * Map<String, String> type are created lazily and reused by both JSON methods.
 */
package com.galdarix.uhome.vdn.util;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * 检查指定的数据对象是否为空.
     *
     * @param obj    要检查的目标
     * @param others 目标值比较对象
     * @param <T>    数据类型
     * @return false:目标数据对象不为空; true:目标数据对象为空.
     */
    public static <T> boolean isNull(T obj, T... others) {
        // A null obj is null no matter what the others contain.
        if (null == obj) {
            return true;
        }

        for (T t : others) {
            // Identity is checked before equals. Any match counts as null, so isNull("", "") is
            // true and isNull("a", "", "-") is false. A null entry in others never matches,
            // because obj is already known to be non-null.
            if (obj == t || obj.equals(t)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检查指定的数据对象是否不为空.
     *
     * @param obj    要检查的目标
     * @param others 目标值比较对象
     * @param <T>    数据类型
     * @return false:目标数据对象为空; true:目标数据对象不为空.
     */
    public static <T> boolean isNotNull(T obj, T... others) {
        return !isNull(obj, others);
    }

    /**
     * Returns true for a null collection, an empty one, or one holding only null elements. It
     * returns false at the first non-null element found.
     */
    public static boolean isBlank(final Collection<?> collection) {
        if (isEmpty(collection)) {
            return true;
        }

        for (Object obj : collection) {
            if (null != obj) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断一个字符串是否为空.
     * <p>
     * 为空的含义包括：
     * <ul>
     * <li>1.空字符串： ""</li>
     * <li>2.空格构成的字符串： " "</li>
     * <li>3.空引用：null</li>
     * </ul>
     * </p>
     *
     * @param str 字符串对象
     * @return true:字符串为空; false:非空字符串.
     */
    public static boolean isEmptyString(String str) {
        if (null == str) {
            return true;
        }

        // trim() strips leading and trailing characters up to U+0020, so a string such as " \t"
        // counts as empty.
        return "".equals(str.trim());
    }


    /**
     * 判断一个{@link Collection}是否为空.
     * <p>
     * 为空的含义包括：
     * <ul>
     * <li>1.空Collection：不包含任何元素 </li>
     * <li>2.空引用：null</li>
     * </ul>
     * </p>
     *
     * @param collection {@link Collection} 对象
     * @return true:collection为空; false:非空collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return (null == collection) || collection.isEmpty();
    }

    /**
     * 判断一个{@link Map}是否为空.
     * <p>
     * 为空的含义包括：
     * <ul>
     * <li>1.空Map：不包含任何key-value键值对 </li>
     * <li>2.空引用：null</li>
     * </ul>
     * </p>
     *
     * @param map {@link Map} 对象
     * @return true:map为空; false:非空map.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return (null == map) || map.isEmpty();
    }

    /**
     * 判断一个字符串是否非空.
     * <p>
     * 非空的含义包括：
     * <ul>
     * <li>1.不是空字符串： ""</li>
     * <li>2.不由空格构成的字符串： " "</li>
     * <li>3.不是空引用：null</li>
     * </ul>
     * </p>
     *
     * @param str 字符串对象
     * @return true:字符串不为空; false:空字符串.
     */
    public static boolean isNotEmptyString(String str) {
        return !isEmptyString(str);
    }

    /**
     * An empty or blank file makes convertJsonStringToMap throw IllegalArgumentException, and
     * malformed JSON makes Gson throw.
     */
    public static Map<String, String> loadStringMapFromFilePath(Context context, String path, boolean isAssetPath, String charset) throws IOException, IllegalArgumentException {
        return convertJsonStringToMap(loadStringFromFilePath(context, path, isAssetPath, charset));
    }

    public static String loadStringFromFilePath(Context context, String path, boolean isAssetPath, String charset) throws IOException, IllegalArgumentException {
        // The stream opened here is closed by loadStringFromStream's finally block, even when
        // reading fails.
        return loadStringFromStream(openFileAsInputStream(context, path, isAssetPath), charset);
    }

    public static InputStream openFileAsInputStream(Context context, String path, boolean isAssetPath) throws IOException {
        // A null context or a blank path throws IllegalArgumentException before any file is
        // touched.
        if (Utils.isNull(context) || Utils.isEmptyString(path)) {
            throw new IllegalArgumentException("context and path should not be null or empty !");
        }

        if (isAssetPath) {
            // With isAssetPath true, the path is resolved inside the app's assets through the
            // AssetManager; otherwise it is a filesystem path.
            return context.getResources().getAssets().open(path);
        } else {
            return new FileInputStream(path);
        }
    }

    public static String loadStringFromStream(InputStream stream, String charsetName) throws IllegalArgumentException, IOException {
        if (Utils.isNull(stream)) {
            throw new IllegalArgumentException("inputStream should not be null !");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        final int BUFFER_SIZE = 4096;
        byte[] buffer = new byte[BUFFER_SIZE];

        try {
            int bytesRead;
            // Copies the stream in chunks of up to 4096 bytes until read returns -1. For example,
            // a 10000-byte file is read as 4096, 4096 and then 1808 bytes.
            while ((bytesRead = stream.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }

            // A blank charsetName falls back to the platform default charset. An unknown charset
            // name throws UnsupportedEncodingException, which is an IOException.
            return Utils.isEmptyString(charsetName) ? out.toString() : out.toString(charsetName);
        } finally {
            // The input is closed whether decoding succeeds or throws; closing the
            // ByteArrayOutputStream has no effect.
            closeQuietly(stream);
            closeQuietly(out);
        }
    }

    public static Map<String, String> convertJsonStringToMap(final String jsonString) throws IllegalArgumentException {
        if (isEmptyString(jsonString)) {
            throw new IllegalArgumentException("jsonString should not be empty !");
        }

        return getGson().fromJson(jsonString, getType());
    }

    public static String convertMapToJsonString(final Map<String, String> map) {
        // A null map serialises to the text "null".
        return getGson().toJson(map);
    }

    public static Bundle convertMapToBundle(final Map<String, String> map) {
        if (isNull(map) || map.isEmpty()) {
            // Returns the shared, unmodifiable Bundle.EMPTY, so callers must not put values into
            // the result.
            return Bundle.EMPTY;
        }

        final Bundle bundle = new Bundle();
        for(Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        return bundle;
    }

    public static Map<String, String> convertBundleToStringMap(final Bundle bundle) {
        if (isNull(bundle) || bundle.isEmpty()) {
            // The empty map returned here is immutable, while a non-empty result is a new, mutable
            // HashMap.
            return Collections.emptyMap();
        }

        final Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (Utils.isNotNull(value)) {
                // Null values are dropped, and every other value is stored through toString(), so
                // an int 5 becomes "5".
                map.put(key, value.toString());
            }
        }

        return map;
    }

    public static void closeQuietly(Closeable closeable) {
        if (isNull(closeable)) {
            return ;
        }

        try {
            // An IOException from close is swallowed, so cleanup in a finally block never replaces
            // the exception that was already thrown.
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }

    public static String decodeJavascriptUnicode(String str) {

        // Expects input shaped like "%u0041%u0042". The first two characters are dropped and the
        // rest is split on "%u", giving "0041" and "0042". Each piece is parsed as hexadecimal
        // into one char, giving "AB". A non-hex piece throws NumberFormatException.
        String[] strings = str.substring(2).split("%u");
        char[] chars = new char[strings.length];
        for (int i = 0; i < strings.length; i++) {
            chars[i] = (char) Integer.parseInt(strings[i], 16);
        }

        return new String(chars);
    }

    private static Gson gson;

    /**
     * Synchronized lazy creation, so concurrent first calls still produce a single Gson instance
     * that is then reused.
     */
    static synchronized Gson getGson() {
        if (null == gson) {
            gson = new Gson();
        }
        return gson;
    }

    private static Type type;

    static synchronized Type getType() {
        if (null == type) {
            // The anonymous TypeToken subclass captures the full generic type, so Gson builds a
            // Map with String values instead of a raw map.
            type = new TypeToken<Map<String, String>>(){}.getType();
        }
        return type;
    }
}
