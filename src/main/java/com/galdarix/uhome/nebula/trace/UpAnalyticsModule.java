/*
 * Bridges the h5TraceEvent action from a page to the MobEvent analytics call. handleEvent claims
 * only that action and returns false for any other. h5TraceEvent checks eventId, flattens the
 * optional attributes object to string values and answers the bridge on both paths: an error
 * result when eventId is blank, a success result otherwise.
 */
package com.galdarix.uhome.nebula.trace;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uAnalytics.MobEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UpAnalyticsModule extends H5SimplePlugin {

    public static final String H5_TRACE_EVENT = "h5TraceEvent";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(H5_TRACE_EVENT);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName()
                , event.getAction(), event.getParam());
        if (event.getAction().equals(H5_TRACE_EVENT)) {
            h5TraceEvent(event, context);
            return true;
        }
        return false;
    }

    private void h5TraceEvent(H5Event event, H5BridgeContext context) {
        String eventId = NebulaHelper.optString(event.getParam(), "eventId");
        if (NebulaHelper.isBlank(eventId)) {
            NebulaLog.logger().error("eventId为空");
            // The error result goes back to the page, and nothing is sent to analytics.
            JSONObject result = CommonResultHelper.obtainErrorResult("900003", "非法参数错误", "event不能为空");
            context.sendBridgeResult(result);
            NebulaLog.logger().info("H5 {}, out: {}", event.getAction(), result);
            return;
        }
        JSONObject attributes = NebulaHelper.optJsonObject(event.getParam(), "attributes");
        Map<String, String> map = new HashMap<>();
        if (attributes != null) {
            Set<String> keySet = attributes.keySet();
            for (String key : keySet) {
                // getString turns each value into a string, e.g. {"count":3} becomes count -> "3";
                // a missing attributes object leaves the map empty.
                map.put(key, attributes.getString(key));
            }
        }
        MobEvent.onEvent(context.getActivity(), eventId, map);
        JSONObject result = CommonResultHelper.obtainSuccessResult(null);
        context.sendBridgeResult(result);
        NebulaLog.logger().info("H5 {}, out: {}", event.getAction(), result);
    }
}
