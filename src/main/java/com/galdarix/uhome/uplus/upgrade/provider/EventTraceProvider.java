package com.galdarix.uhome.uplus.upgrade.provider;

import java.util.Map;

/**
 *
 * upgrade上报云端接口
 *
 */
public interface EventTraceProvider {
    /**
     * 不带额外参数的上报（运营上报）
     * @param eventKey
     */
    void trace(String eventKey);

    /**
     * 带额外参数的上报（运营上报）
     * @param eventKey
     * @param params
     */
    void trace(String eventKey, Map<String ,Object> params);
}
