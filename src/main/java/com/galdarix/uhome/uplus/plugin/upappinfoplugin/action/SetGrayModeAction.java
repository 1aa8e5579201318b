/*
 * Sets the app-wide gray-mode flag from the boolean grayMode field of the request, then sends an
 * empty success result. A request that cannot supply that boolean gets a parameter-error result,
 * and the flag is left unchanged.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONObject;

/**
 * describe:设置是否灰度模式
 */

public class SetGrayModeAction extends UpAppInfoPluginAction {

    public static final String ACTION = "setGrayModeForAppInfo";
    private static final String TAG = SetGrayModeAction.class.getSimpleName();

    public SetGrayModeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity activity) {
        super.execute(action, jsonObject, activity);
        // The false default is never used: the flag is only set after a successful read.
        Boolean grayMode = false;
        try {
            //给grayMode赋值
            grayMode = jsonObject.getBoolean("grayMode");
        } catch (Exception e) {
            // Reached when the key is missing, its value cannot be read as a boolean, or
            // jsonObject is null. The error text includes the request JSON, or "null" when there
            // is none.
            invokeIllegalEmptyResultFlutter(jsonObject != null ? jsonObject.toString() : null);
            return;
        }
        // Written through AppUtils, the same source the provider's isGrayMode reads.
        AppUtils.setGrayMode(grayMode);
        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
