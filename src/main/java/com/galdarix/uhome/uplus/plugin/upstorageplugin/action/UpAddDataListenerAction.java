/*
 * Subscribes a caller to changes of one storage key and sends each change back as an event.
 * execute checks the key and the event name, then subscribes this action under a combined event
 * name. Only when that subscription returns true does it register itself as the storage
 * data-change listener. onDataChanged later builds the change payload and hands it to onChanged.
 * One instance acts as both the subscriber and the listener, so both paths use its event name and
 * platform.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

public class UpAddDataListenerAction extends UpStoragePluginAction implements OnDataChangeListener {
    public static final String ACTION = "addDataListenerForStorage";

    public UpAddDataListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        // The key is read straight from the "key" field here rather than through getKey.
        String key = JsonUtil.optString(eventMsg, "key");
        String eventKey = getEventName();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(eventKey)) {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        // Joins the event name and key with an underscore, e.g. event name "evt" and key "theme"
        // give "evt_theme", so each key has its own subscription.
        String event = eventKey + "_" + key;
        // If the manager or the object it returns is null, no listener is registered, yet success
        // is still reported below.
        if (subscriberManager != null && subscriberManager.get() != null) {
            if (subscriberManager.get().subscribeEvent(event, this)) {
                UpPluginStorageManager.getInstance().getStorage().registerDataChangeListener(key, this);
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
            // Flutter callers receive the changed key under "name", other platforms under "key".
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
