/*
 * Handles startNluForAi by starting the shared semantic-understanding engine in AiManager with a
 * config. A blank caller config is replaced by AiManager's default NLU config, and then the engine
 * is checked for null. The code from startNlu becomes either a success result with no data or a
 * logged, mapped standard error.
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

public class UpStartNluAction extends UpAiPluginAction {
    public static final String ACTION = "startNluForAi";
    private static final String TAG = UpStartNluAction.class.getSimpleName();

    public UpStartNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        String nluConfig = JsonUtil.optString(args, "config");
        // The default is fetched before the engine null check, so the config lookup still happens
        // when the engine is missing.
        if (UpBaseHelper.isBlank(nluConfig)) {
            nluConfig = AiManager.getInstance().getNluConfig();
        }

        // Without an engine the call fails with a plain message, and startNlu is never reached.
        if (AiManager.getInstance().getNlu() == null) {
            Log.logger().error(TAG + "  fail to startNlu, nlu is null");
            invokeFailResult("语义理解器为null");
            return;
        }

        int errorCode = AiManager.getInstance().startNlu(nluConfig);
        if (errorCode != 0) {
            Log.logger().error(TAG + "  fail to startNlu, errorCode="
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
