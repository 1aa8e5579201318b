/*
 * Handles stopTtsForAi by stopping the shared synthesis player in AiManager. A missing player
 * gives a plain failure. Otherwise the stopTtsPlayer code becomes a success result with no data
 * for zero, or a logged, mapped standard error code and message for anything else.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpStopTtsAction extends UpAiPluginAction {
    public static final String ACTION = "stopTtsForAi";
    private static final String TAG = UpStopTtsAction.class.getSimpleName();

    public UpStopTtsAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        if (AiManager.getInstance().getTtsPlayer() == null) {
            Log.logger().error(TAG + "  fail to stopTts, player is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        // Stopping leaves the player and its callback in AiManager, so startTtsForAi or
        // playTtsForAi still pass their null check afterwards; only the release action deletes the
        // player.
        int errorCode = AiManager.getInstance().stopTtsPlayer();
        if (errorCode != 0) {
            Log.logger().error(TAG + "  fail to stopTts, errorCode="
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
