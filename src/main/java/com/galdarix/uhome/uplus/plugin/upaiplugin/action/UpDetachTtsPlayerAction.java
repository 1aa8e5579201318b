/*
 * Reverses UpAttachTtsPlayerAction: it detaches the recorded player callback from the
 * text-to-speech player, clears the record and reports success. It fails only when no player
 * exists.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import org.json.JSONObject;

public class UpDetachTtsPlayerAction extends UpAiPluginAction {

    public static final String ACTION = "detachTtsForAi";
    private static final String TAG = UpDetachTtsPlayerAction.class.getSimpleName();

    public UpDetachTtsPlayerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject inputParams, Activity callbackContext) {
        super.execute(actionName, inputParams, callbackContext);
        String eventNameTemp = getEventName();
        Log.logger().debug(TAG+"  UpDetachTtsPlayerAction eventNameTemp:"+eventNameTemp);
        // The player must exist, but the recorded callback may be null if no attach ever
        // succeeded.
        if (AiManager.getInstance().getTtsPlayer() == null) {
            Log.logger().error(TAG + "  fail to detachTts, player is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }
        // Passes the callback that UpAttachTtsPlayerAction stored, without checking a result code.
        AiManager.getInstance().detachTtsPlayer(AiManager.getInstance().getPlayerCallback());

        // Clearing the record makes the next attach call register a callback again instead of
        // skipping the SDK step.
        AiManager.getInstance().setPlayerCallback(null);
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
