/*
 * Parses "storageValue" as a long and writes it under the "storageName" key. Invalid text or an
 * empty key gives a parameter failure. A write returning false gives an execute failure, and
 * success returns true.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import org.json.JSONObject;

/**
 * 保存长整型数字。
 */
public class UpPutLongValueAction extends UpStoragePluginAction {

    public static final String ACTION = "putLongValueForStorage";

    public UpPutLongValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        long value = 0;
        try{
            // Long.parseLong rejects fractions and anything beyond 64-bit range. For example,
            // "9223372036854775808" or "3.0" throw and produce a parameter failure.
            value = Long.parseLong(arguments.getString("storageValue"));
        }catch (Exception e){
            invokeParameterFailureResult(arguments);
            return;
        }

        // The key is checked only after the value parses, so value errors are reported first.
        final String name = getKey(arguments);
        if (TextUtils.isEmpty(name)) {
            invokeParameterFailureResult(arguments);
            return;
        }
        boolean putResult = UpPluginStorageManager.getInstance().getStorage().putLongValue(name, value);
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
