/*
 * Base class for plugin actions. A subclass supplies the action name, does its work in execute and
 * reports through onResult, which goes to the callback, or through onChanged, which goes to the
 * listener. Every setter wraps its value in a new AtomicReference, and a getter returns null while
 * that reference is unset or after release has dropped it. release first releases the subscriber
 * manager and then drops the listener, callback and event name; the platform is kept.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpPluginAction {

    private AtomicReference<String> eventNameRef;
    private AtomicReference<PluginPlatform> pluginPlatformRef;
    private AtomicReference<UpJsonResultCallback> callbackRef;
    private AtomicReference<UpJsonResultCallback> listenerRef;

    protected AtomicReference<UpPluginSubscriberManager> subscriberManager;

    private static final String KEY_EVENT_NAME = "eventName";
    private static final String KEY_EVENT_DATA = "eventData";

    /**
     * 执行插件
     *
     * @param eventName  插件名
     * @param jsonObject 解码后的数据
     * @param activity   插件执行的上下文
     */
    public void execute(String eventName, JSONObject jsonObject, Activity activity) {
        // The base execute ignores the eventName argument and stores the payload's "eventName"
        // field instead. A subclass that overrides execute without calling super, or
        // parseAndSetEventName, leaves getEventName returning null.
        parseAndSetEventName(jsonObject);
    }

    /**
     * 获取事件名称
     *
     * @return 事件名称
     */
    public String getEventName() {
        return eventNameRef == null ? null : eventNameRef.get();
    }

    public UpJsonResultCallback getCallback() {
        return callbackRef == null ? null : callbackRef.get();
    }

    public UpJsonResultCallback getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    public PluginPlatform getPluginPlatform() {
        return pluginPlatformRef == null ? null : pluginPlatformRef.get();
    }

    protected void setPluginPlatform(PluginPlatform platform) {
        this.pluginPlatformRef = new AtomicReference<>(platform);
    }

    /**
     * 设置回调方法
     */
    public void setCallback(UpJsonResultCallback resultCallback) {
        this.callbackRef = new AtomicReference<>(resultCallback);
    }

    /**
     * 设置监听方法
     */
    public void setListener(UpJsonResultCallback listener) {
        this.listenerRef = new AtomicReference<>(listener);
    }

    /**
     * 是否是监听数据
     *
     * @return true监听数据，否则批一次数据
     */
    public boolean isListener() {
        // Returns false by default. CallMethodHelper installs a listener only when a subclass
        // overrides this to return true.
        return false;
    }


    /**
     * 设置订阅管理者
     */
    public void setSubscriptionManager(UpPluginSubscriberManager subscriptionManager) {
        this.subscriberManager = new AtomicReference<>(subscriptionManager);
    }

    /**
     * 动作值
     *
     * @return 动作值
     */
    public abstract String getAction();

    /**
     * 获取事件名称并存储
     *
     * @param jsonObject 完整数据
     * @return event name
     */
    protected String parseAndSetEventName(JSONObject jsonObject) {
        String eventName = JsonUtil.optString(jsonObject, KEY_EVENT_NAME);
        // A later call replaces the stored name rather than adding to it.
        this.eventNameRef = new AtomicReference<>(eventName);
        return eventName;
    }

    protected void onResult(JSONObject jsonObject) {
        // When no callback is set, or after release, the result is dropped without notice.
        if (getCallback() != null) {
            getCallback().onResult(jsonObject);
        }
    }

    /**
     * 监听数据通过该方法回调
     *
     * @param data 变化的数据
     */
    protected void onChanged(JSONObject data) {
        // When no listener is set, or after release, the change is dropped.
        if (getListener() != null) {
            getListener().onResult(data);
        }
    }

    public void release() {
        // CallMethodHelper gives the same manager to every action it builds, so this call clears
        // the subscriber counts and cached listeners for all of those actions, not only this one.
        if (subscriberManager != null && subscriberManager.get() != null) {
            subscriberManager.get().release();
            subscriberManager = null;
        }
        if (listenerRef != null) {
            listenerRef = null;
        }
        if (callbackRef != null) {
            callbackRef = null;
        }
        if (eventNameRef != null) {
            eventNameRef = null;
        }
    }


    /**
     * 结果创建工具类
     */

    protected JSONObject createFailureResult(String errorCode, String errorMsg) {
        // A failure result carries no extra data.
        return ResultUtil.createJsonResult(errorCode, errorMsg, null);
    }

    protected <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        // A success result always uses the code "000000" and the name of UpBaseCode.SUCCESS as its
        // message.
        return ResultUtil.createJsonResult("000000", UpBaseCode.SUCCESS.name(), extraData);
    }

    /**
     * 创建包含事件名称和事件数据的变化数据
     */
    protected JSONObject createChangedData(String eventName, JSONObject data) {
        // For example, ("temp", {"v":1}) gives {"eventName":"temp","eventData":{"v":1}}, and a
        // null data argument leaves out "eventData". On a JSONException the warning is logged and
        // the partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.put(jsonObject, KEY_EVENT_NAME, eventName);
            if (data != null) {
                JsonUtils.put(jsonObject, KEY_EVENT_DATA, data);
            }
        } catch (JSONException e) {
            Log.logger().warn(e.getMessage(), e);
        }

        return jsonObject;
    }


}
