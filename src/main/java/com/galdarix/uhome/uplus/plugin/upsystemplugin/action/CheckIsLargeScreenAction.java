/*
 * Replies {"isLargeScreen": true|false}, with the answer taken from the provider for the calling
 * activity. The arguments are not read.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：判断是否是大屏设备
 */
public class CheckIsLargeScreenAction extends UpSystemPluginAction {

    public static final String ACTION = "checkIsLargeScreenAction";

    public CheckIsLargeScreenAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);

    }

    @Override
    public void execute(String callbackId, JSONObject params, Activity activity) {
        super.execute(callbackId, params, activity);

        // Unlike the fold check, this check is given the activity. Success is reported for both
        // outcomes, so a false is not a failure.
        boolean result = UpSystemPluginManager.getInstance().getiProvider().isLargeScreen(activity);
        JSONObject data = new JSONObject();
        try {
            data.put("isLargeScreen", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokeSuccessResult(data);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
