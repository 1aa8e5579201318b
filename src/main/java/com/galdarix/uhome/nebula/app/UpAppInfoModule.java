/*
 * Serves the getAppInfo bridge call from H5 pages. onPrepare builds a map from action name to
 * action factory, creates the shared UpSystemPlugin and adds the action to the event filter.
 * handleEvent sends matching events to execute, which builds a fresh action, gives it the page
 * activity and the shared plugin, and returns the action's result through the bridge context. An
 * action name with no factory in the map is answered with an invalid-result reply.
 */
package com.galdarix.uhome.nebula.app;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.app.action.NebulaGetAppInfo;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.base.action.NebulaSystemPluginSetter;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginActionCreator;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.system.UpSystemPlugin;
import com.galdarix.uhome.uplus.plugins.system.action.UpSystemPluginAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息模块
 */
public class UpAppInfoModule extends H5SimplePlugin {

    public static final String GET_APP_INFO = "getAppInfo";
    /**
     * Recomputed on every handleEvent call; it holds the answer for the latest event only.
     */
    private boolean handleStatus = false;

    private UpSystemPlugin upSystemPlugin;
    private Map<String, UpPluginActionCreator<UpSystemPluginAction>> actionCreatorMap;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // The map and plugin must exist before any event arrives, because execute reads both
        // without null checks.
        actionCreatorMap = new HashMap<>();
        actionCreatorMap.put(GET_APP_INFO, NebulaGetAppInfo::new);
        upSystemPlugin = new UpSystemPlugin();
        this.addAction(filter);
    }

    /**
     * 注册H5页面能触发事件的方法
     */
    private void addAction(H5EventFilter filter) {
        filter.addAction(GET_APP_INFO);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(), event.getParam());
        // Only getAppInfo counts as handled; any other action returns false, so the container can
        // offer the event to other plugins.
        switch (event.getAction()) {
            case GET_APP_INFO: {
                execute(event, context, GET_APP_INFO);
                handleStatus = true;
                break;
            }
            default: {
                handleStatus = false;
            }
        }
        return handleStatus;
    }

    /**
     * 功能实现
     */
    private void execute(H5Event event, H5BridgeContext context, String action) {
        UpPluginActionCreator<UpSystemPluginAction> actionCreator = actionCreatorMap.get(action);
        // The reply still goes through sendBridgeResult, so the page gets an answer instead of
        // waiting.
        if (actionCreator == null) {
            NebulaLog.logger().error("Not support action='" + action + "'");
            JSONObject result = NebulaHelper.convertJsonObject(UpPluginHelper.createJsonResult(UpPluginHelper.createInvalidResult("Not support action='" + action + "'")));
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), result);
            context.sendBridgeResult(result);
            return;
        }
        // A new action per call keeps each call's callback and bridge context apart from the
        // others.
        UpSystemPluginAction upSystemPluginAction = actionCreator.create();
        // Only actions that implement the setter get the activity; other actions run without one.
        if (upSystemPluginAction instanceof NebulaSystemPluginSetter) {
            ((NebulaSystemPluginSetter) upSystemPluginAction).setActivity(event.getActivity());
        }
        upSystemPluginAction.setDelegate(upSystemPlugin);
        // The callback turns the plugin result into a fastjson object and sends it back on the
        // context captured for this event.
        upSystemPluginAction.setCallback((success, result, extra) -> {
            JSONObject jsonObject = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            context.sendBridgeResult(jsonObject);
        });
        // The event is passed both as the argument and as the callback context for the shared
        // action.
        upSystemPluginAction.execute(event, event);
    }
}
