/*
 * Reports whether the device is foldable by asking the provider and replying {"isFoldDevice":
 * true|false}. No arguments are read, and the activity is not passed to the check.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：判断折叠设备
 */
public class CheckFoldDeviceAction extends UpSystemPluginAction {
    public static final String ACTION = "checkFoldDeviceAction";

    public CheckFoldDeviceAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);

    }

    @Override
    public void execute(String callbackId, JSONObject params, Activity activity) {
        super.execute(callbackId, params, activity);

        boolean result = UpSystemPluginManager.getInstance().getiProvider().isFoldDevice();
        JSONObject data = new JSONObject();
        try {
            data.put("isFoldDevice", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always replies with success, because the boolean is the answer. A device that does not
        // fold gets a successful false, not a failure.
        invokeSuccessResult(data);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
