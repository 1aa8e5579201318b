/*
 * Stores a boolean under the "storageName" key after parsing "storageValue" strictly. Bad input of
 * either field gives a parameter failure. A storage write that reports false gives an execute
 * failure, and a successful write returns true as the payload.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import org.json.JSONObject;

/**
 * 保存布尔型值。
 */
public class UpPutBooleanValueAction extends UpStoragePluginAction {

    public static final String ACTION = "putBooleanValueForStorage";

    public UpPutBooleanValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        boolean value = false;
        try {
            // getString throws when "storageValue" is absent. A JSON true or 1 is read as the text
            // "true" or "1" before comparison.
            String valueStr = arguments.getString("storageValue");
            // Only the exact texts "true", "1", "false" and "0" are accepted. For example, "TRUE",
            // "yes" or "2" fall to the failure branch.
            if (TextUtils.equals(valueStr, "true") || TextUtils.equals(valueStr, "1")) {
                value = true;
            } else if (TextUtils.equals(valueStr, "false") || TextUtils.equals(valueStr, "0")) {
                value = false;
            } else {
                invokeParameterFailureResult(arguments);
                return;
            }
        } catch (Exception e) {
            invokeParameterFailureResult(arguments);
            return;
        }

        // The value is validated before the key, so a call with both fields bad reports only one
        // parameter failure.
        final String name = getKey(arguments);
        if (TextUtils.isEmpty(name)) {
            invokeParameterFailureResult(arguments);
            return;
        }

        boolean putResult = UpPluginStorageManager.getInstance().getStorage().putBooleanValue(name, value);
        if (putResult) {
            // putResult is always true in this branch, so the success payload is the literal true.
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
