package com.galdarix.uhome.uplog.core.define;

/**
 * 数据上传的平台类型。
 */
public enum UpLogPlatDef {
    /**
     * 智家平台的日志上传
     */
    ZHIJIA,
    /**
     * 中央空调V2的日志上传
     */
    SYN,
    /**
     * 中央空调的日志上传
     */
    SA
}
