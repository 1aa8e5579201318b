/*
 * Handles recogNluForAi by sending a text utterance, given as "speech", to the shared
 * semantic-understanding engine in AiManager. It fails early when no engine exists or the speech
 * is empty. Otherwise it forwards the text, then maps a non-zero SDK code to the standard error
 * code and message, or replies with a success result with no data.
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

public class UpRecogNluAction extends UpAiPluginAction {
    public static final String ACTION = "recogNluForAi";
    private static final String TAG = UpRecogNluAction.class.getSimpleName();

    public UpRecogNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        if (AiManager.getInstance().getNlu() == null) {
            Log.logger().error(TAG + "  fail to recogNlu, player is null");
            invokeFailResult("语义理解器为null");
            return;
        }

        String speech = JsonUtil.optString(args, "speech");
        // Blank speech is caught here rather than passed to the SDK, and the call returns 900003
        // with the received arguments echoed back.
        if (TextUtils.isEmpty(speech)) {
            invokeSdkFailResult("900003", "参数错误(" + args.toString() + ")");
            return;
        }

        int errorCode = AiManager.getInstance().recogNlu(speech);
        if (errorCode != 0) {
            // Unlike the other actions, a failing SDK code here is logged at info level, not error
            // level.
            Log.logger().info(TAG + "  fail to recogNlu, errorCode="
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
