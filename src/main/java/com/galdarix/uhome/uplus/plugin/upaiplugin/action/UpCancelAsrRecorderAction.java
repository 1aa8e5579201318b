/*
 * Cancels the shared ASR recorder held by AiManager and reports one outcome. That outcome is a
 * plain failure when no recorder exists, an SDK failure built from a nonzero code, or success.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpCancelAsrRecorderAction extends UpAiPluginAction {

    public static final String ACTION = "cancelAsrRecorderForAi";
    private static final String TAG = UpCancelAsrRecorderAction.class.getSimpleName();

    public UpCancelAsrRecorderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject inputParams, Activity callbackContext) {
        super.execute(actionName, inputParams, callbackContext);
        // The recorder is stored by UpCreateAsrRecorderAction. If creation failed or never ran, it
        // is null and the SDK cancel is not called.
        if (AiManager.getInstance().getAsrRecorder() == null) {
            // android sdk fail to cancelAsrRecorder, iAsrRecorder is null
            Log.logger().error(TAG + "  fail to cancelAsrRecorder, iAsrRecorder is null");
            invokeFailResult("录音机为null");
            return;
        }

        int errorCode = AiManager.getInstance().cancelAsrRecorder();
        // Zero means success. Any other code is passed through geStdErrCode and geStdErrInfo, so
        // the caller sees the mapped code and text rather than the raw number.
        if (errorCode != 0) {
            // fail to cancelAsrRecorder
            Log.logger().error(TAG + "  fail to cancelAsrRecorder, errorCode=" + errorCode
                    + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode),UpPluginResult.geStdErrInfo(errorCode));
            return;
        }

        // success to cancelAsrRecorder
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
