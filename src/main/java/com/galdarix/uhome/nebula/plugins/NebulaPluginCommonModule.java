/*
 * Acts as a single entry point that forwards every plugin action registered by
 * NebulaPluginsManager from H5 pages to a CallMethodHelper, then returns its answer over the
 * bridge. The constructor binds the helper to the Nebula platform and installs this module as the
 * helper's MessageChannel, so pushes from plugins reach the page of the most recent event through
 * sendMessage. onPrepare subscribes to the manager's action list and registers an activity-result
 * listener that forwards results to the helper; onRelease undoes both. When the stored tracking
 * switch is on, each action is also reported once per page URL through UpEventTrace.
 */
package com.galdarix.uhome.nebula.plugins;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.basecore.call.MessageChannel;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Title: NebulaPluginCommonModule
 * @Description: plugins provide plugin functionality to be called by h5 via nebula
 */

public class NebulaPluginCommonModule extends H5SimplePlugin implements MessageChannel {

    /**
     * Kept so onRelease can remove the same listener instance that onPrepare registered.
     */
    private OnH5ActivityResult h5ActivityResult;

    /**
     * Set from each handled event and read by sendMessage, so pushes go to the page that made the
     * latest call; it is null before the first event and after onRelease.
     */
    private H5Page h5Page;

    /**
     * For these actions, filterPermissionData reports the "permissions" field of the call
     * parameters as the trace origin.
     */
    private ArrayList<String> permissionActionArray = new ArrayList<>(Arrays.asList("queryPermissionForPlugin",
            "requestPermissionForPlugin",
            "requestPermissionOldForPlugin", "querySystemPermissionForPlugin"));
    /**
     * For this action, filterPermissionData reports the singular "permission" field instead.
     */
    private ArrayList<String> openSystemActionArray = new ArrayList<>(Arrays.asList("openSystemPermissionForPlugin"));

    //记录一个实例，表示一个当前的类
    public String moduleUnid = getClass().getSimpleName() + "_" + System.currentTimeMillis();

    /**
     * Set in the constructor and nulled in onRelease; handleEvent declines every event once it is
     * null.
     */
    private CallMethodHelper callMethodHelper;

    public NebulaPluginCommonModule() {
        // Registering this module as the message channel routes plugin-initiated messages back
        // through sendMessage.
        callMethodHelper = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);
        //设置消息回复的通道，此处为nebula
        callMethodHelper.setMessageChannel(this);
    }

    /**
     * 注册事件
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // The activity-result listener is registered before the action names, and onRelease
        // removes it.
        onH5ActivityResult();
        //给nebula注册事件name
        String[] actionList = NebulaPluginsManager.getInstance().getRegistrationActions();
        // If NebulaPluginsManager.initialize has not filled the list, only an error is logged and
        // this module subscribes to no actions of its own.
        if (actionList != null && actionList.length > 0) {
            for (String action : actionList) {
                filter.addAction(action);
            }
        } else {
            NebulaLog.logger().error("NebulaPluginCommonModule onPrepare getActions is null");
        }
    }

    /**
     * 处理H5事件调用
     *
     * @return 是否处理了，true表示处理了
     */
    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", moduleUnid, event.getAction(), event.getParam());
        if (callMethodHelper != null) {
            // Overwritten on every event, so a later call from another page redirects sendMessage
            // to that page.
            h5Page = event.getH5page();
            gioPluginInvoked(h5Page.getUrl(), event.getAction(), event.getParam());
            // The fastjson parameters are converted to org.json for the helper, and moduleUnid
            // identifies this instance to it.
            callMethodHelper.callMethod(moduleUnid, event.getAction(), NebulaHelper.convertOrgJsonObject(event.getParam()), event.getActivity(), new CallMethodCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Success results are converted back to fastjson before they go over the
                    // bridge.
                    com.alibaba.fastjson.JSONObject jsonObject = NebulaHelper.convertJsonObject(result);
                    NebulaLog.logger().info("module: {}, action: {},out:{}", moduleUnid, event.getAction(), jsonObject);
                    context.sendBridgeResult(jsonObject);
                }

                @Override
                public void onError(String errCode, String message, JSONObject result) {
                    // Errors are wrapped by NebulaHelper together with the error code and message,
                    // then sent like a success reply.
                    com.alibaba.fastjson.JSONObject jsonObject = NebulaHelper.createJsonResultWithDefaultData(errCode, message, result);
                    NebulaLog.logger().info("module: {}, action: {},out:{}", moduleUnid, event.getAction(), jsonObject);
                    context.sendBridgeResult(jsonObject);
                }

                @Override
                public void notImplemented() {
                    // Only logs; no result is sent to the bridge in this case.
                    NebulaLog.logger().error("module: {}, action: {},notImplemented", moduleUnid, event.getAction());
                }
            });
            // The event counts as handled as soon as it is dispatched; the reply arrives later
            // through the callback.
            return true;
        }
        return false;
    }

    @Override
    public void onRelease() {
        NebulaLog.logger().error("module: {}, onRelease", moduleUnid);
        super.onRelease();
        // The helper is released and nulled so later events return false; the activity-result
        // listener is removed afterwards.
        if (callMethodHelper != null) {
            callMethodHelper.release();
            callMethodHelper = null;
        }
        h5Page = null;
        H5ActivityResultManager.getInstance().remove(h5ActivityResult);
    }

    @Override
    public <Data> void sendMessage(Data data) {
        try {
            // Messages need both a page and its web view; otherwise they are logged and dropped.
            if (h5Page != null && h5Page.getWebView() != null) {
                if (h5Page.getBridge() == null) {
                    NebulaLog.logger().error("module: {}, sendMessage error,h5Page.getBridge() is null,data={}", moduleUnid, data);
                    return;
                }
                // The helper is expected to pass org.json objects; any other type throws here and
                // ends in the catch below.
                JSONObject objectData = (JSONObject) data;
                com.alibaba.fastjson.JSONObject internalData = NebulaHelper.convertJsonObject(objectData);
                NebulaLog.logger().info("module: {}, sendMessage data={}", moduleUnid, internalData);
                String eventName = internalData.getString("eventName");
                // The expected shape is {"eventName": ..., "eventData": {...}}; without eventData,
                // null is sent as the extra data.
                com.alibaba.fastjson.JSONObject extraData = internalData.containsKey("eventData") ? internalData.getJSONObject("eventData") : null;
                h5Page.getBridge().sendDataWarpToWeb(eventName, extraData, null);
            } else {
                NebulaLog.logger().error("module: {}, sendMessage error,h5Page is null,data={}", moduleUnid, data);
            }
        } catch (Exception exception) {
            NebulaLog.logger().error("module: {}, sendMessage error", moduleUnid, exception);
        }
    }

    /**
     * 注册onH5ActivityResult
     * 注册后可处理nebula回调onActivityResult
     */
    private void onH5ActivityResult() {
        // The lambda reads the callMethodHelper field when a result arrives, so a result delivered
        // after onRelease hits a null helper and is absorbed by the catch.
        h5ActivityResult = (requestCode, resultCode, data) -> {
            try {
                NebulaLog.logger().info("onH5ActivityResult requestCode:{},resultCode={},data={}", requestCode, resultCode, data);
                callMethodHelper.sendActivityResult(LauncherApplicationAgent.getInstance().getApplicationContext(), requestCode, resultCode, data);
            } catch (Exception exception) {
                NebulaLog.logger().info("onH5ActivityResult error:{}", exception.getMessage());
            }
        };
        H5ActivityResultManager.getInstance().put(h5ActivityResult);
    }

    private void gioPluginInvoked(String url, String action, com.alibaba.fastjson.JSONObject object) {
        // Read from storage on every event and defaulting to false, so tracing stays off until the
        // switch is stored as true.
        boolean trackingSwitch = UpStorageInjection.INSTANCE.getStorage().getBooleanValue("trackingSwitch", false);
        // printLog calls, in any letter case, are never traced.
        if (trackingSwitch && !"printLog".equalsIgnoreCase(action)) {
            String traceUrl = NebulaHelper.parseUrl(url);
            // Deduplicates by action name and by the page URL returned from NebulaHelper.parseUrl.
            boolean hadTraced = hadTraced(action, traceUrl);
            if (!hadTraced) {
                String eventId = "MB35194";
                Map<String, Object> properties = new HashMap<>();
                // Empty for actions outside the two permission lists.
                String data = filterPermissionData(action, object);
                properties.put("static_url", traceUrl);
                properties.put("name", action);
                properties.put("origin", data);
                properties.put("browser", "hainer");
                NebulaLog.logger().info("Nebula gioPluginInvoked eventId:{},pluginName={},data={}", eventId, action, properties);
                UpEventTrace.trace(eventId, properties);
            } else {
                NebulaLog.logger().info("Nebula gioPluginInvoked don't work, already traced,traceUrl={},pluginName={}", traceUrl, action);
            }
        } else {
            NebulaLog.logger().info("Nebula gioPluginInvoked don't work trackingSwitch:{},pluginName={}", trackingSwitch, action);
        }
    }

    private boolean hadTraced(String action, String traceUrl) {
        // The cache is static in NebulaPluginsManager, so deduplication spans every module
        // instance for the life of the process.
        HashMap<String, ArrayList<String>> tracePageCache = NebulaPluginsManager.tracePageCache;
        ArrayList<String> tracedUrls = tracePageCache.get(action);
        // Example: the first call of action A from URL U creates the list [U] and returns false,
        // so it is traced; a second A from U returns true; A from U2 appends U2 and returns false.
        if (tracedUrls == null) {
            tracedUrls = new ArrayList<>();
            tracedUrls.add(traceUrl);
            tracePageCache.put(action, tracedUrls);
            return false;
        } else {
            if (tracedUrls.contains(traceUrl)) {
                return true;
            } else {
                tracedUrls.add(traceUrl);
                return false;
            }
        }
    }

    private String filterPermissionData(String action, com.alibaba.fastjson.JSONObject object) {
        // Stays empty when the action is not permission-related, or when reading the field throws,
        // for example on null parameters.
        String data = "";
        try {
            if (permissionActionArray.contains(action)) {
                data = object.getString("permissions");
            } else if (openSystemActionArray.contains(action)) {
                data = object.getString("permission");
            }
        } catch (Exception exception) {
            NebulaLog.logger().error("Nebula gioPluginInvoked filterPermissionData error", exception);
        }
        return data;
    }

}
