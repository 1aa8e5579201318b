/*
 * Handles "getStringValueForStorage" by reading a string from plugin storage under the
 * "storageName" key. The caller's "storageValue" is passed as the default. The stored or default
 * value comes back in a success result, and an empty key yields a parameter failure.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;

import org.json.JSONObject;

/**
 * 获取字符串值。
 */
public class UpGetStringValueAction extends UpStoragePluginAction {

    public static final String ACTION = "getStringValueForStorage";

    public UpGetStringValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        final String name = getKey(arguments);
        // On reads, "storageValue" is the fallback handed to storage, not a value to write.
        String defaultValue = JsonUtil.optString(arguments, "storageValue");
        UpStoragePluginLogger.logger().debug("UpGetStringValueAction name= " + name + ",defaultValue=" + defaultValue);
        // The check runs after the debug log, so rejected calls are still logged with both values.
        if (TextUtils.isEmpty(name)) {
            invokeParameterFailureResult(arguments);
            return;
        }
        // The string is passed through as returned, with no wrapping object, unlike the
        // temporary-memory read.
        String value = UpPluginStorageManager.getInstance().getStorage().getStringValue(name, defaultValue);

        JSONObject result = createSuccessResult(value);

        onResult(result);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
