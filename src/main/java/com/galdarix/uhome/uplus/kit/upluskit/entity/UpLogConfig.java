package com.galdarix.uhome.uplus.kit.upluskit.entity;

import java.util.List;

/**
 * 日志外部配置获取类
 */

public class UpLogConfig {

    /*
     * UpLog参数初始化， 具体实例：
     * <item>
     * <key>Log</key>
     * <value>{"whiteListAndroid":["H5Log", "upapp2web.js"]}</value>
     * </item>
     * "whiteListAndroid" 为android白名单打印配置，只放行Tag为 H5Log 和 upapp2web.js 的日志，其他日志均置为不打印（除 Warn 和 Error）
     * 此配置值可选择不填或填写为 [] ，表示无白名单，默认打全部日志。
     */

    public List<String> whiteListAndroid;

    /**
     * Null or empty means there is no whitelist, so every tag is printed.
     */
    public List<String> getWhiteListAndroid() {
        return whiteListAndroid;
    }

    public void setWhiteListAndroid(List<String> whiteListAndroid) {
        this.whiteListAndroid = whiteListAndroid;
    }
}
