package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import org.json.JSONObject;

/**
 * 自定义gio接口
 */
public interface GrowingIOInterface {
    /**
     * 打点 埋点
     * @param eventId 事件id
     * @param variables 自定以变量参数
     */
    void track(String eventId, JSONObject variables);
}
