/*
 * Handles stopAsrRecorderForAi by stopping the shared speech recorder in AiManager. A missing
 * recorder fails early with a plain message. Otherwise the stopAsrRecorder code becomes a success
 * result with no data for zero, or a logged and mapped standard error for anything else.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpStopAsrRecorderAction extends UpAiPluginAction {
    public static final String ACTION = "stopAsrRecorderForAi";
    private static final String TAG = UpStopAsrRecorderAction.class.getSimpleName();

    public UpStopAsrRecorderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        if (AiManager.getInstance().getAsrRecorder() == null) {
            Log.logger().error(TAG + "  fail to stopAsrRecorder, iAsrRecorder is null");
            invokeFailResult("录音机为null");
            return;
        }

        // This only stops recording; the recorder and its callback stay in AiManager, whereas the
        // release action cancels, detaches and deletes it.
        int errorCode = AiManager.getInstance().stopAsrRecorder();
        if (errorCode != 0) {
            Log.logger().error(TAG + "  fail to stopAsrRecorder, errorCode="
                    + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode),
                    UpPluginResult.geStdErrInfo(errorCode));
        } else {
            onResult(createSuccessResult(null));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
