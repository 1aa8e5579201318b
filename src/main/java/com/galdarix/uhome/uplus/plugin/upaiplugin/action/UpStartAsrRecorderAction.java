/*
 * Handles startAsrRecorderForAi by starting the shared speech recorder in AiManager with a
 * recording config. The caller's "config" is used when it is not blank; otherwise AiManager builds
 * one from the activity and the value 600. A non-zero SDK code is logged and mapped to the
 * standard error code and message, and zero gives a success result with no data.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpStartAsrRecorderAction extends UpAiPluginAction {
    public static final String ACTION = "startAsrRecorderForAi";
    private static final String TAG = UpStartAsrRecorderAction.class.getSimpleName();

    public UpStartAsrRecorderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        String recordConfig = JsonUtil.optString(args, "config");
        // The default config is built before the recorder null check, so it is computed even when
        // the call then fails because the recorder is missing.
        if (UpBaseHelper.isBlank(recordConfig)) {
            recordConfig = AiManager.getInstance().getRecorderConfig(activity, 600);
        }

        if (AiManager.getInstance().getAsrRecorder() == null) {
            Log.logger().error(TAG + "  fail to startAsrRecorder, iAsrRecorder is null");
            invokeFailResult("录音机为null");
            return;
        }

        int errorCode = AiManager.getInstance().startAsrRecorder(recordConfig);
        if (errorCode != 0) {
            Log.logger().error(TAG + "  fail to startAsrRecorder, errorCode="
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
