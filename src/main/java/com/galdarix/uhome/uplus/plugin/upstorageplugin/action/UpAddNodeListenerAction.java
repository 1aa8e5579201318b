/*
 * Subscribes a caller to changes under one storage node and forwards each change back as an event.
 * execute takes the key from getKey and checks it and the event name. It then subscribes this
 * action under a combined event name and registers it as the storage node-change listener only
 * when that subscription succeeds. onDataChanged wraps the action and key in a payload and passes
 * it to onChanged under this action's event name.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

public class UpAddNodeListenerAction extends UpStoragePluginAction implements OnDataChangeListener {
    public static final String ACTION = "addNodeListenerForStorage";

    public UpAddNodeListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        String key = getKey(eventMsg);
        String eventKey = getEventName();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(eventKey)) {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        // For example, event name "evt" and key "home" give "evt_home".
        String event = eventKey + "_" + key;
        // Registration with storage depends on subscribeEvent returning true. A null manager or
        // referent skips it, but success is still returned.
        if (subscriberManager != null && subscriberManager.get() != null) {
            if (subscriberManager.get().subscribeEvent(event, this)) {
                UpPluginStorageManager.getInstance().getStorage().registerNodeChangeListener(key, this);
            }
        }
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }


    @Override
    public void onDataChanged(UpStorage upStorage, String action, String key) {
        try {
            JSONObject params = new JSONObject();
            Log.logger().info("onDataChanged action = {},key = {}", action, key);
            params.put("action", action);
            // Flutter gets the changed key as "name", other platforms as "key".
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                params.put("name", key);
            } else {
                params.put("key", key);
            }
            onChanged(createChangedData(getEventName(), params));
        } catch (Exception e) {
            Log.logger().error("notify OnDataChangeListener error key is {}", key);
        }
    }
}
