/*
 * Reads one double from storage by key, passing the request's "storageValue" as the default
 * argument to getDoubleValue, and returns the double as the success value.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;

import org.json.JSONObject;

public class UpGetDoubleValueAction extends UpStoragePluginAction {
    public static final String ACTION = "getDoubleValueForStorage";

    public UpGetDoubleValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        String key = getKey(eventMsg);
        // Read and logged before the key check, so a request with an empty key still logs its
        // default before the parameter failure.
        double defaultValue = JsonUtil.optDouble(eventMsg, "storageValue");
        UpStoragePluginLogger.logger().debug("UpGetDoubleValueAction name=" + key + ",defaultValue=" + defaultValue);
        if (TextUtils.isEmpty(key)) {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        // There is no platform switch here: every platform receives the double itself.
        double result = UpPluginStorageManager.getInstance().getStorage().getDoubleValue(key, defaultValue);
        onResult(createSuccessResult(result));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
