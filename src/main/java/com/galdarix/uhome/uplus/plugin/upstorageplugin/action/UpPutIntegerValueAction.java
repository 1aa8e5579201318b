/*
 * Parses "storageValue" as an int and writes it under the "storageName" key. A parse error or
 * empty key gives a parameter failure. A write returning false gives an execute failure, and
 * success carries true.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import org.json.JSONObject;

/**
 * 设置整型值。
 */
public class UpPutIntegerValueAction extends UpStoragePluginAction {

    public static final String ACTION = "putIntegerValueForStorage";

    public UpPutIntegerValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        int value = 0;
        try {
            // Integer.parseInt accepts only whole decimal text within int range. For example, "42"
            // passes, while "1.5", "abc" and "2147483648" throw and end as parameter failures. A
            // JSON number 1.5 is read as "1.5" and fails the same way.
            value = Integer.parseInt(arguments.getString("storageValue"));
        }catch (Exception e){
            invokeParameterFailureResult(arguments);
            return;
        }
        final String name = getKey(arguments);

        if (TextUtils.isEmpty(name)) {
            invokeParameterFailureResult(arguments);
            return;
        }

        // The storage call's boolean is the only signal used to choose success or execute failure.
        boolean putResult = UpPluginStorageManager.getInstance().getStorage().putIntValue(name, value);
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
