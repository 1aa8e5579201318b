/*
 * Holds two static in-memory stores that UpConfigManager fills: global values loaded from the
 * config asset, and function toggles. Reads go through getConfig, or through direct map access
 * from this package.
 */
package com.galdarix.uhome.upconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供配置文件信息访问
 */
public class UpConfigConstants {

    /**
     * Keys are top-level names from the config asset; getConfig returns null for a key that was
     * never added.
     */
    private static final HashMap<String, Object> globalMap = new HashMap<>();

    /**
     * 添加全局配置参数
     */
    static void addConfig(String id, Object value) {
        globalMap.put(id, value);
    }

    /**
     * 用户获取全局配置参数
     */
    public static Object getConfig(String id) {
        return globalMap.get(id);
    }

    /**
     * function toggles
     */
    static final Map<String, Object> functionToggleMap = new ConcurrentHashMap<>();

}
