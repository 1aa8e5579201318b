/*
 * Deletes a storage node named by the request key and reports the outcome. An empty key gives a
 * parameter failure. A false return from deleteNode gives an execution failure. Otherwise it
 * returns success, with true for Flutter or an empty string on other platforms.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import org.json.JSONObject;

public class UpDeleteNodeAction extends UpStoragePluginAction {

    public static final String ACTION = "deleteNodeForStorage";

    public UpDeleteNodeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        String key = getKey(eventMsg);
        if (TextUtils.isEmpty(key)) {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        // The boolean from deleteNode chooses between failure and success, so a delete that
        // storage reports as failed reaches the caller as an execution failure.
        boolean result = UpPluginStorageManager.getInstance().getStorage().deleteNode(key);
        if (!result) {
            invokeExecuteFailureResult(eventMsg);
            return;
        }
        if (getPluginPlatform() == PluginPlatform.Flutter) {
            onResult(createSuccessResult(true));
        } else {
            onResult(createSuccessResult(""));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
