/*
 * Handles startTtsForAi by starting the shared synthesis player in AiManager with the caller's
 * "config". After confirming the player exists, it passes the config to startTtsPlayer. A code of
 * zero is reported as a success result with no data; any other code is logged and mapped to the
 * standard error code and message.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpStartTtsAction extends UpAiPluginAction {
    public static final String ACTION = "startTtsForAi";
    private static final String TAG = UpStartTtsAction.class.getSimpleName();

    public UpStartTtsAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        // Unlike the NLU and recorder start actions, this action substitutes no default config:
        // the value read is passed on unchanged, even when it is blank.
        String ttsConfig = JsonUtil.optString(args, "config");
        if (AiManager.getInstance().getTtsPlayer() == null) {
            Log.logger().error(TAG + "  fail to startTts, player is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        int errorCode = AiManager.getInstance().startTtsPlayer(ttsConfig);
        if (errorCode != 0) {
            Log.logger().error(TAG + "  fail to startTts, errorCode="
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
