/*
 * Reads one int from storage by key, passing the request's "storageValue" as the default argument
 * to getIntValue, and returns the int as the success value.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;

import org.json.JSONObject;

public class UpGetIntegerValueAction extends UpStoragePluginAction {
    public static final String ACTION = "getIntegerValueForStorage";

    public UpGetIntegerValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        String key = getKey(eventMsg);
        // Uses org.json coercion: a missing or non-numeric value gives 0, and a number such as 3.7
        // is truncated to 3.
        int defaultValue = eventMsg.optInt("storageValue", 0);
        UpStoragePluginLogger.logger().debug("UpGetIntegerValue name=" + key + ",defaultValue= " + defaultValue);
        if (TextUtils.isEmpty(key)) {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        // The int is sent back as it is, with no platform-specific result shape.
        int result = UpPluginStorageManager.getInstance().getStorage().getIntValue(key, defaultValue);
        onResult(createSuccessResult(result));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
