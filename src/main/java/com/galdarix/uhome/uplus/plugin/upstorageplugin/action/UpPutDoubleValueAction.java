/*
 * Parses "storageValue" as a double and writes it under the "storageName" key. Unparseable or
 * missing values and empty keys give parameter failures. A write that returns false gives an
 * execute failure. Success carries true as its payload.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import org.json.JSONObject;

/**
 * 设置浮点型值。
 */
public class UpPutDoubleValueAction extends UpStoragePluginAction {

    public static final String ACTION = "putDoubleValueForStorage";

    public UpPutDoubleValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        double value = 0;
        try {
            // Double.parseDouble accepts forms such as "3.5", "-2" and "1e3", and also "NaN" and
            // "Infinity". A missing field or text like "abc" throws and is reported as a parameter
            // failure.
            value = Double.parseDouble(arguments.getString("storageValue"));
        } catch (Exception e) {
            invokeParameterFailureResult(arguments);
            return;
        }

        final String name = getKey(arguments);
        if (TextUtils.isEmpty(name)) {
            invokeParameterFailureResult(arguments);
            return;
        }

        // The boolean from storage decides between success and execute failure; no other error
        // path exists after validation.
        boolean putResult = UpPluginStorageManager.getInstance().getStorage().putDoubleValue(name, value);
        if (putResult) {
            onResult(createSuccessResult(putResult));
        } else {
            invokeExecuteFailureResult(arguments);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
