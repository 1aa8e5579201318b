/*
 * Reads a nested JSON object into a string map for action parameters.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsHelper {

    public static Map<String, String> optMap(JSONObject dualMap, String key) {
        // A null object or key yields null, which callers treat as no extra info.
        if (dualMap == null || key == null) {
            return null;
        }

        // A missing key, a non-object value or a failing getString throws JSONException. It is
        // logged and the whole result becomes null.
        try {
            JSONObject mapObject = dualMap.getJSONObject(key);
            TracePluginLogger.logger().info("ParamsHelper optMap {}", mapObject);

            Iterator<String> iterator = mapObject.keys();
            Map map = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String assetKey = iterator.next();
                String assetVal = mapObject.getString(assetKey);
                map.put(assetKey, assetVal);
            }

            return map;
        } catch (JSONException e) {
            TracePluginLogger.logger().error("JSONException = {}", e.toString());
        }

        return null;
    }
}
