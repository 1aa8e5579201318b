/*
 * Handles stopNluForAi by stopping the shared semantic-understanding engine in AiManager. If the
 * engine is missing, a plain failure is sent. Otherwise the stopNlu code gives a success result
 * with no data for zero, or a logged, mapped standard error for anything else.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpStopNluAction extends UpAiPluginAction {
    public static final String ACTION = "stopNluForAi";
    private static final String TAG = UpStopNluAction.class.getSimpleName();

    public UpStopNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        if (AiManager.getInstance().getNlu() == null) {
            Log.logger().error(TAG + "  fail to stopNlu, nlu is null");
            invokeFailResult("语义理解器为null");
            return;
        }

        // This only stops the engine; the engine and its callback stay in AiManager, so a later
        // startNluForAi still finds it non-null.
        int errorCode = AiManager.getInstance().stopNlu();
        if (errorCode != 0) {
            Log.logger().error(TAG + "  fail to stopNlu, errorCode="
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
