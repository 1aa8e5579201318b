/*
 * Calls AiManager.initOk once per execute and reports success when it returns zero. Otherwise it
 * sends an SDK failure built from the mapped code and text.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpInitOkAction extends UpAiPluginAction {

    public static final String ACTION = "initOkForAi";
    private static final String TAG = UpInitOkAction.class.getSimpleName();

    public UpInitOkAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject inputParams, Activity callbackContext) {
        super.execute(actionName, inputParams, callbackContext);

        // No input parameter is read, so the outcome depends only on the code initOk returns.
        int errorCode = AiManager.getInstance().initOk();
        if (errorCode != 0) {
            // Unlike the other actions, this one logs the failure at info level before sending the
            // mapped result.
            Log.logger().info(TAG + "  fail to initOk, errorCode=" + errorCode
                    + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode),UpPluginResult.geStdErrInfo(errorCode));
            return;
        }

        // success
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
