/*
 * Saves a temporary in-memory string, taken from "value", under the name in "key". Only an empty
 * key is rejected, with a parameter failure. Success is reported once the write is issued: Flutter
 * callers get true and other platforms get an empty string as the payload.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import org.json.JSONObject;

public class UpPutMemoryAction extends UpStoragePluginAction {
    public static final String ACTION = "setTemporaryStorageForStorage";

    public UpPutMemoryAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName,arguments,activity);

        // The value is not validated, so whatever JsonUtil.optString yields for a missing "value"
        // is stored as-is.
        String value = getValue(arguments);
        final String name = getKey(arguments);

        if(TextUtils.isEmpty(name)){
            invokeParameterFailureResult(arguments);
        }else {
            // No outcome from the memory write is examined, unlike the persistent put actions,
            // which check a boolean.
            UpPluginStorageManager.getInstance().getStorage().putMemoryString(name,value);
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                onResult(createSuccessResult(true));
            } else {
                onResult(createSuccessResult(""));
            }
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Protected so a subclass can read the value from a different field.
     */
    protected String getValue(JSONObject arguments) {
        return JsonUtil.optString(arguments, "value");
    }

    /**
     * Uses "key" like the memory read action, so both address the same entries.
     */
    @Override
    protected String getKey(JSONObject arguments){
        return JsonUtil.optString(arguments, "key");
    }

}
