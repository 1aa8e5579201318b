/*
 * Static, stateless helpers for page trace analysis: value and URI path checks, path segment
 * extraction, and merging URI query parameters with JSON extra info into one map.
 * replaceResourceFilePath uses getIndex to locate the slashes that bound the span it cuts.
 */
package com.galdarix.uhome.uplus.page.trace.analyzer;

import android.net.Uri;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PageTraceAnalyzerHelper {

    /**
     * True if t is null or matches any t1 value by reference or equals(); with no t1 values only
     * null counts.
     */
    public static <T> boolean isNull(T t, T... t1) {
        if (t == null) {
            return true;
        }
        for (T m : t1) {
            if (t == m) {
                return true;
            }
            if (t.equals(m)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSceneStore(Uri uri) {
        return UpBaseHelper.isNotBlank(uri.getPath()) && uri.getPath().contains("sceneStore");
    }

    // 得到指定字符下标
    public static int getIndex(String scheme, String key, int number) {
        // Returns the index of the number-th single-character match of key, e.g. getIndex("a/b/c",
        // "/", 2) is 3; it stays 0 when there are fewer matches or number is 0 or less.
        int index = 0;

        char[] temp = scheme.toCharArray();
        int count = 0;
        for (int i = 0; i < temp.length; i++) {
            if (UpBaseHelper.equals(String.valueOf(temp[i]), key)) {
                count++;
            }
            if (count >= number) {
                index = i;
                break;
            }
        }

        return index;
    }

    public static boolean isFamilyManage(Uri uri) {
        return UpBaseHelper.isNotBlank(uri.getPath()) && uri.getPath().contains("familymanage");
    }

    public static String getLastPath(String path) {
        if (UpBaseHelper.isBlank(path)) {
            return "";
        } else {
            // Segments are scanned from the end and blank ones skipped, so "/a/b/" gives "b".
            String[] strings = path.split("/");
            for (int i = strings.length - 1; i >= 0; i--) {
                String lastPath = strings[i];
                if (UpBaseHelper.isNotBlank(lastPath)) {
                    return lastPath;
                }
            }
            return "";
        }
    }

    public static String removeLastPath(String path) {
        if (UpBaseHelper.isBlank(path)) {
            return "";
        } else {
            // Only the text after the final slash is dropped, so "/a/b/" gives "/a/b".
            int lastIndexOfSlash = path.lastIndexOf("/");
            // Without a slash lastIndexOf is -1, and the result is empty.
            return lastIndexOfSlash < 0 ? "" : path.substring(0, lastIndexOfSlash);
        }
    }

    public static HashMap<String, String> processUrl(String extendInfo, Uri uri) {
        HashMap<String, String> params = new HashMap<>();
        Set<String> paramNames = uri.getQueryParameterNames();
        for (String name : paramNames) {
            String value = uri.getQueryParameter(name);
            params.put(name, value);
        }
        // Keys from extendInfo are put after the query parameters and overwrite any of the same
        // name; a parse error is logged and the query parameters are still returned.
        try {
            if (!UpBaseHelper.isBlank(extendInfo)) {
                JSONObject jo = new JSONObject(extendInfo);
                Iterator<String> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jo.optString(key);
                    params.put(key, value);
                }
            }
        } catch (JSONException e) {
            PageTraceLog.logger().error("parse extendInfo error: " + e.getMessage(), e);
        }
        return params;
    }

    public static String replaceResourceFilePath(String resourceName, String
            resourceFileDirPath) {
        try {
            // Both replaceAll calls treat their pattern as a regex. Example: "/a/b/c/d/e" has
            // slashes at 0, 2, 4, 6 and 8, so the span from the third to the fifth slash is
            // "/c/d/", and removing it leaves "/a/be".
            String tempResourceName = resourceName.replaceAll(resourceFileDirPath, "");
            int startIndex = getIndex(tempResourceName, "/", 3);
            int endIndex = getIndex(tempResourceName, "/", 5);
            String replaceStr = tempResourceName.substring(startIndex, endIndex + 1);
            return tempResourceName.replaceAll(replaceStr, "");
        } catch (Exception e) {
            PageTraceLog.logger().error("replaceResourceFilePath error, info:{} ", e.getMessage());
            return null;
        }
    }
}
