/*
 * Removes one entry, named by the "key" field, from the in-memory string store of the shared
 * storage. It then reports success with a value that depends on the platform.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import org.json.JSONObject;

public class UpDeleteMemoryAction extends UpStoragePluginAction {

    public static final String ACTION = "deleteTemporaryStorageForStorage";

    public UpDeleteMemoryAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        // getKey is overridden below to read "key", so a missing or empty key gives a parameter
        // failure before storage is touched.
        String key = getKey(eventMsg);
        if (TextUtils.isEmpty(key)) {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        UpPluginStorageManager.getInstance().getStorage().deleteMemoryString(key);
        // Success is reported regardless of any outcome of deleteMemoryString, which is not
        // checked. Flutter gets true, other platforms an empty string.
        if (getPluginPlatform() == PluginPlatform.Flutter) {
            onResult(createSuccessResult(true));
        } else {
            onResult(createSuccessResult(""));
        }
    }

    /**
     * Replaces the inherited key lookup with a plain read of the "key" field.
     */
    @Override
    protected String getKey(JSONObject eventMsg) {
        return JsonUtil.optString(eventMsg, "key");
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
