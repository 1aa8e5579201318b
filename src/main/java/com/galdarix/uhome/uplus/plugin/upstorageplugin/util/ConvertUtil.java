/*
 * Turns a list of typed storage nodes into a JSON array. Each node becomes one object with the
 * keys name, createTime, updateTime, type and value.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.util;

import com.galdarix.uhome.uplus.storage.node.UpTypedNode;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {

    public static JSONArray convertListToJsonArray(List<? extends UpTypedNode> nodes) throws JSONException {

        // Null input and empty input both give a new empty array, never null.
        if (nodes == null || nodes.isEmpty()) {
            return new JSONArray();
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < nodes.size(); i++) {
            UpTypedNode node = nodes.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", node.getName());
            jsonObject.put("createTime", node.getCreateTime());
            jsonObject.put("updateTime", node.getUpdateTime());
            jsonObject.put("type", node.getType().name());
            jsonObject.put("value", node.getTypedValue());
            // Index i always equals the array's current length here, so each put appends and the
            // output order matches the list.
            jsonArray.put(i, jsonObject);
        }

        return jsonArray;
    }
}
