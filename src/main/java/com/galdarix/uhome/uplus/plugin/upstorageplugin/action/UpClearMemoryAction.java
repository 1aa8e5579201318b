/*
 * Clears the in-memory string store of the shared storage and reports success. It reads no
 * parameters, so there is no input check.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import org.json.JSONObject;

public class UpClearMemoryAction extends UpStoragePluginAction {

    public static final String ACTION = "clearTemporaryStorageForStorage";

    public UpClearMemoryAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        UpPluginStorageManager.getInstance().getStorage().clearMemoryString();
        // Flutter callers get true as the result, other platforms an empty string.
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
