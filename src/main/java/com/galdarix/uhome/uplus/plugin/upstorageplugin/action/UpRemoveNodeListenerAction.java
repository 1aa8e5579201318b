/*
 * Cancels a node-change listener for the storage path in "storageName". It forms the subscription
 * id "event_path", removes that subscription, and unregisters any listener found from storage's
 * node listeners. Success is returned even when nothing was subscribed; an empty path or event
 * name gives a parameter failure.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;

import org.json.JSONObject;

/**
 * 注销节点值变更监听回调
 */
public class UpRemoveNodeListenerAction extends UpStoragePluginAction {

    public static final String ACTION = "removeNodeListenerForStorage";

    public UpRemoveNodeListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        // Unlike the data-listener removal, this uses getKey, so the path comes from
        // "storageName".
        String storageName = getKey(arguments);
        String event = getEventName();

        if(TextUtils.isEmpty(storageName) || TextUtils.isEmpty(event)){
            invokeParameterFailureResult(arguments);
            return;
        }

        JSONObject result = createSuccessResult(null);

        // The id must match the text under which the subscription was stored, or no listener is
        // found and nothing is unregistered.
        String key = event + "_" + storageName;
        Object listener = null;
        // A missing manager or empty reference skips the lookup rather than failing the call.
        if(subscriberManager != null && subscriberManager.get() != null) {
            listener = subscriberManager.get().unsubscribeEvent(key);
        }

        if(listener != null){
            // The listener is removed from node listeners, not data listeners, so it must have
            // been registered as a node listener.
            UpPluginStorageManager.getInstance().getStorage()
                    .unregisterNodeChangeListener(storageName, (OnDataChangeListener) listener);
        }

        onResult(result);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
