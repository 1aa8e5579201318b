/*
 * Answers the platform's gray-mode query with the provider's current flag as a boolean success
 * payload. The flag is read at call time, so a change made through SetGrayModeAction is reflected
 * on the next call.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;

import org.json.JSONObject;

/**
 * describe:获取是否灰度模式
 */

public class GetGrayModeAction extends UpAppInfoPluginAction {

    /**
     * Must match the name registered in UpAppInfoPluginManager.appendAction, since that is how the
     * platform finds this action.
     */
    public static final String ACTION = "isGrayModeForAppInfo";
    private static final String TAG = GetGrayModeAction.class.getSimpleName();

    public GetGrayModeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity activity) {
        super.execute(action, jsonObject, activity);
        //成功回调
        invokeSuccessResult(UpAppInfoPluginManager.getInstance().getiProvider().isGrayMode());
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
