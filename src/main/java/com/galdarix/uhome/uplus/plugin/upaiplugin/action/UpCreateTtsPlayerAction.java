/*
 * Creates the shared text-to-speech player from the given config, stores it in AiManager and
 * installs its output filter, then reports one result. The attach and detach player actions work
 * on the player stored here.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.ITtsPlayer;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpCreateTtsPlayerAction extends UpAiPluginAction {

    public static final String ACTION = "createTtsPlayerForAi";
    private static final String TAG = UpCreateTtsPlayerAction.class.getSimpleName();

    public UpCreateTtsPlayerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject inputParams, Activity callbackContext) {
        super.execute(actionName, inputParams, callbackContext);
        String config = JsonUtil.optString(inputParams, "config");

        ITtsPlayer iTtsPlayer = AiManager.getInstance().createTtsPlayer(config);
        // The player is stored before the null check, so a failed creation clears any earlier
        // player and leaves getTtsPlayer null.
        AiManager.getInstance().setPlayer(iTtsPlayer);
        if (iTtsPlayer == null) {
            // android sdk fail to createTts, player is null
            Log.logger().error(TAG + "  fail to createTts, player is null");
            invokeFailResult("创建语音合成播放器失败");
            return;
        }

        int errorCode = AiManager.getInstance().setOutputFilter();
        // The filter is set on the player just stored. When that fails, the player is removed from
        // AiManager again, so a later attach finds no player and fails, and the mapped SDK code is
        // returned.
        if (errorCode != 0) {
            // fail to set audio source filter.
            AiManager.getInstance().setPlayer(null);
            Log.logger().error(TAG + "  fail to set audio source filter, errorCode=" + errorCode
                    + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode),UpPluginResult.geStdErrInfo(errorCode));
            return;
        }

        // success
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
