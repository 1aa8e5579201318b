/*
 * Handles the pauseTtsForAi call by pausing the shared speech-synthesis player held by the
 * AiManager singleton. After the base execute runs, it checks that a player exists and asks
 * AiManager to pause it. A returned code of zero becomes a success result with no data. Any other
 * code is logged with the SDK's error text and mapped to a standard code and message.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpPauseTtsAction extends UpAiPluginAction {
    public static final String ACTION = "pauseTtsForAi";
    private static final String TAG = UpPauseTtsAction.class.getSimpleName();

    public UpPauseTtsAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        // Without a player there is nothing to pause, so the call fails with a plain message
        // before the SDK is touched.
        if (AiManager.getInstance().getTtsPlayer() == null) {
            Log.logger().error(TAG + "  fail to pauseTts, player is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        int errorCode = AiManager.getInstance().pauseTtsPlayer();
        if (errorCode != 0) {
            Log.logger().error(TAG + "  fail to pauseTts, errorCode="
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
