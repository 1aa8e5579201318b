/*
 * Writes the text in "storageValue" under the "storageName" key. A missing value or empty key
 * gives a parameter failure. A write returning false gives an execute failure, and success returns
 * true.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import org.json.JSONObject;

/**
 * 保存文本型值。
 * 实现思路：保存值到存储系统。
 */
public class UpPutStringValueAction extends UpStoragePluginAction {

    public static final String ACTION = "putStringValueForStorage";

    public UpPutStringValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        String defalutValue = null;
        try {
            // getString throws only when the field is absent. An empty string, or a number read as
            // its text, is accepted and stored.
            defalutValue = arguments.getString("storageValue");
        } catch (Exception e) {
            invokeParameterFailureResult(arguments);
            return;
        }

        final String name = getKey(arguments);
        // The value is read before the key, so a missing value is reported even when the key is
        // also empty.
        if (TextUtils.isEmpty(name)) {
            invokeParameterFailureResult(arguments);
            return;
        }

        // The boolean from storage is echoed as the success payload and is always true on that
        // path.
        boolean putResult = UpPluginStorageManager.getInstance().getStorage().putStringValue(name, defalutValue);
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
