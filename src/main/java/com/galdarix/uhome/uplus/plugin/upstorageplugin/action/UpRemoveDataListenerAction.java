/*
 * Cancels a data-change listener for the storage entry named in "key". The event name and key form
 * the subscription id "event_key". That subscription is removed from the subscriber manager, and
 * any listener it held is unregistered from storage. Success is reported whether or not a listener
 * was found; only an empty key or event name gives a parameter failure.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;

import org.json.JSONObject;

/**
 * 取消注册值变更监听回调。
 * 实现思路：取消监听并删除事件订阅。
 */
public class UpRemoveDataListenerAction extends UpStoragePluginAction {

    public static final String ACTION = "removeDataListenerForStorage";

    public UpRemoveDataListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        // The field is read directly from "key" rather than through getKey, which would read
        // "storageName".
        String storageName = JsonUtil.optString(arguments, "key");
        String event = getEventName();

        if(TextUtils.isEmpty(storageName) || TextUtils.isEmpty(event)){
            invokeParameterFailureResult(arguments);
            return;
        }

        // The result is built before the lookup, so it does not depend on whether a subscription
        // existed.
        JSONObject result = createSuccessResult(null);

        // For example, event "change" and key "user.name" give "change_user.name". Only a
        // subscription stored under that exact text is found.
        String key = event + "_" + storageName;
        Object listener = null;
        // When there is no manager, or it holds nothing, the lookup is skipped and the call still
        // succeeds.
        if(subscriberManager != null && subscriberManager.get() != null) {
            listener = subscriberManager.get().unsubscribeEvent(key);
        }

        if(listener != null){
            // The cast assumes every subscription under this id holds an OnDataChangeListener; any
            // other type would throw ClassCastException here.
            UpPluginStorageManager.getInstance().getStorage()
                    .unregisterDataChangeListener(storageName, (OnDataChangeListener) listener);
        }

        onResult(result);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
