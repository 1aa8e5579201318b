/*
 * Reads Flutter method-call arguments by fixed map keys and wraps storage results in maps under
 * "retData" for the Dart side. The typed getters infer T from the assignment target, so a wrong
 * argument type shows up as a ClassCastException in the calling executor, not here.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage;

import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.node.UpTypedNode;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class StorageUtil {

    private static final String ARG_KEY = "storageName";
    private static final String ARG_VALUE = "storageValue";
    private static final String ARG_KEY_TEMP = "key";
    private static final String ARG_VALUE_TEMP = "value";
    private static final String ARG_VALUE_DEFAULT = "storageValue";
    private static final String ARG_ORDER = "orderedType";

    private static final int ORDER_ASC = 0;

    public static String getKey(MethodCall call) {
        return call.argument(ARG_KEY);
    }

    public static <T> T getValue(MethodCall call) {
        return call.argument(ARG_VALUE);
    }

    public static String getTempKey(MethodCall call) {
        return call.argument(ARG_KEY_TEMP);
    }

    public static <T> T getTempValue(MethodCall call) {
        return call.argument(ARG_VALUE_TEMP);
    }

    /**
     * Reads the same "storageValue" key as getValue; the get executors pass this value to storage
     * as the fallback.
     */
    public static <T> T getDefalutValue(MethodCall call) {
        return call.argument(ARG_VALUE_DEFAULT);
    }

    public static UpOrderedType getOrderType(MethodCall call) {
        // 0 selects ASC and any other number selects DESC, for example 1 or -1. A missing argument
        // throws NullPointerException when the Integer is unboxed for the comparison.
        return (call.<Integer>argument(ARG_ORDER) == ORDER_ASC) ? UpOrderedType.ASC : UpOrderedType.DESC;
    }

    public static Map<String, Object> convertResult(Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("retData", data);

        return map;
    }

    /**
     * A null or empty list still yields {"retData": []}. Each node becomes a map of createTime,
     * name, type (the enum name), value and updateTime, in list order. Any JSONException is left
     * for the caller to handle.
     */
    public static Map<String, List<Map<String, Object>>> convertListResult(List<? extends UpTypedNode> list) throws JSONException {
        Map<String, List<Map<String, Object>>> map = new HashMap<>();
        List<Map<String, Object>> nodeList = new ArrayList<>();
        UpTypedNode node;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                node = list.get(i);
                Map<String, Object> nodeMap = new HashMap<>();
                nodeMap.put("createTime", node.getCreateTime());
                nodeMap.put("name", node.getName());
                nodeMap.put("type", node.getType().name());
                nodeMap.put("value", node.getTypedValue());
                nodeMap.put("updateTime", node.getUpdateTime());
                nodeList.add(nodeMap);
            }
        }

        map.put("retData", nodeList);

        return map;
    }

}
