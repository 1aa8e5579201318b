/*
 * Triggers a vibration through the provider for the calling activity and replies with success. No
 * arguments are read.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;

import org.json.JSONObject;

/**
 震动反馈
 */
public class UpImpactFeedbackAction extends UpSystemPluginAction {

    public static final String ACTION = "ImpactFeedBackForSystem";

    private static final String TAG = UpImpactFeedbackAction.class.getSimpleName();

    public UpImpactFeedbackAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject args, Activity activity) {
        super.execute(callbackId, args, activity);
        // When vibrate throws, the exception is only printed, and neither a success nor a failure
        // reply is sent for that call.
        try {
            UpSystemPluginManager.getInstance().getiProvider().vibrate(activity);
            invokeSuccessResult(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
