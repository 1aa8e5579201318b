/*
 * Handles the "getLongValueForStorage" call by reading a long from plugin storage under the key in
 * "storageName". A missing or unusable key yields a parameter failure. Otherwise the stored value,
 * or the caller's default, goes back in a success result.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;

import org.json.JSONObject;

/**
 * 获取数字型值。
 */
public class UpGetLongValueAction extends UpStoragePluginAction {

    public static final String ACTION = "getLongValueForStorage";

    public UpGetLongValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        final String name = getKey(arguments);
        // optLong gives 0 when "storageValue" is absent or cannot be read as a number, so the
        // default is 0 unless the caller supplies one.
        long defaultValue = arguments.optLong("storageValue", 0);
        UpStoragePluginLogger.logger().debug("UpGetLongValueAction name=" + name + ",defaultValue=" + defaultValue);
        // The default is read and logged before this check, but an empty key still stops here with
        // a parameter failure and no storage access.
        if (TextUtils.isEmpty(name)) {
            invokeParameterFailureResult(arguments);
            return;
        }
        long value = UpPluginStorageManager.getInstance().getStorage().getLongValue(name, defaultValue);

        JSONObject result = createSuccessResult(value);

        onResult(result);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
