/*
 * Handles playTtsForAi by speaking a text through the shared synthesis player in AiManager. The
 * player is checked before the arguments, so a missing player is reported even when the text is
 * also missing. A non-zero SDK code is logged and mapped to the standard code and message. Zero
 * yields a success result with no data.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpPlayTtsAction extends UpAiPluginAction {
    public static final String ACTION = "playTtsForAi";
    private static final String TAG = UpPlayTtsAction.class.getSimpleName();

    public UpPlayTtsAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        if (AiManager.getInstance().getTtsPlayer() == null) {
            Log.logger().error(TAG + "  fail to playTts, player is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        String text = JsonUtil.optString(args, "text");
        // The optional "mode" argument is passed on as the play priority. It falls back to 0 when
        // it is absent or cannot be read as an int.
        int priority = args.optInt("mode", 0);
        // An empty or null text is rejected with code 900003, and the whole argument object is
        // echoed in the message; for example, {"mode":1} with no text is echoed as is.
        if (TextUtils.isEmpty(text)) {
            invokeSdkFailResult("900003", "参数错误(" + args.toString() + ")");
            return;
        }

        int errorCode = AiManager.getInstance().playTtsPlayer(text, priority);
        if (errorCode != 0) {
            Log.logger().error(TAG + "  fail to playTtsPlayer, errorCode="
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
