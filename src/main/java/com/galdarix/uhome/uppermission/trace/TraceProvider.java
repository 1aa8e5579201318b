package com.galdarix.uhome.uppermission.trace;

import java.util.Map;

/**
 * 权限埋点接口
 */
public interface TraceProvider {

    /**
     * 埋点结果回调
     */
    void onEventTrace(String eventId, Map<String, Object> values);
}
