/*
 * Reads one boolean from storage by key, passing the request's "storageValue" as the default
 * argument to getBooleanValue, and returns the result unchanged as the success value.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;

import org.json.JSONObject;

public class UpGetBooleanValueAction extends UpStoragePluginAction {
    public static final String ACTION = "getBooleanValueForStorage";

    public UpGetBooleanValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        String key = getKey(eventMsg);
        // The default is read and logged before the key check, so a request with an empty key
        // still appears in the debug log with its default before failing.
        boolean defaultValue = JsonUtil.optBoolean(eventMsg, "storageValue");
        UpStoragePluginLogger.logger().debug("UpGetBooleanValueAction name=" + key + ",defaultValue=" + defaultValue);
        if (TextUtils.isEmpty(key)) {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        boolean result = UpPluginStorageManager.getInstance().getStorage().getBooleanValue(key, defaultValue);
        // The boolean is returned as it is, with no Flutter-specific shaping, unlike the delete
        // and clear actions.
        onResult(createSuccessResult(result));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
