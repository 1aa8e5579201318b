/*
 * Handles sdkReleaseForAi by tearing down the three SDK components held in AiManager (the
 * synthesis player, the semantic engine and the speech recorder) and then releasing the SDK
 * itself. onRelease runs before releaseSdk, so each component is stopped and detached before the
 * SDK is released. The reply depends only on the releaseSdk code: zero gives a success result with
 * no data, and anything else gives a mapped standard error, even when no component existed.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpSdkReleaseAction extends UpAiPluginAction {
    public static final String ACTION = "sdkReleaseForAi";
    private static final String TAG = UpSdkReleaseAction.class.getSimpleName();

    public UpSdkReleaseAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        onRelease();

        int errorCode = AiManager.getInstance().releaseSdk();
        if (errorCode != 0) {
            Log.logger().error(TAG + "  fail to release, errorCode="
                    + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode),
                    UpPluginResult.geStdErrInfo(errorCode));
        } else {
            onResult(createSuccessResult(null));
        }
    }

    /**
     * Public, so it can be called outside execute. Each component that exists goes through the
     * same order: stop it (cancel, for the recorder), detach its registered callback if one is set
     * and clear that callback, delete the component, then clear AiManager's reference so later
     * actions see null and fail early. Components that are already null are skipped.
     */
    public void onRelease() {
        Log.logger().info(TAG + "  UpSdkReleaseAction onRelease");
        if (AiManager.getInstance().getTtsPlayer() != null) {
            AiManager.getInstance().stopTtsPlayer();
            if (AiManager.getInstance().getPlayerCallback() != null) {
                AiManager.getInstance().getTtsPlayer().detach(AiManager.getInstance().getPlayerCallback().getCallback());
                AiManager.getInstance().setPlayerCallback(null);
            }
            AiManager.getInstance().deleteTtsPlayer();
            AiManager.getInstance().setPlayer(null);
        }

        if (AiManager.getInstance().getNlu() != null) {
            AiManager.getInstance().stopNlu();
            if (AiManager.getInstance().getNluCallback() != null) {
                AiManager.getInstance().getNlu().detach(AiManager.getInstance().getNluCallback().getCallback());
                AiManager.getInstance().setNluCallback(null);
            }
            AiManager.getInstance().deleteNlu();
            AiManager.getInstance().setNlu(null);
        }

        if (AiManager.getInstance().getAsrRecorder() != null) {
            AiManager.getInstance().cancelAsrRecorder();
            if (AiManager.getInstance().getRecorderCallback() != null) {
                AiManager.getInstance().getAsrRecorder().detach(AiManager.getInstance().getRecorderCallback().getCallback());
                AiManager.getInstance().setRecorderCallback(null);
            }
            AiManager.getInstance().deleteAsrRecorder();
            AiManager.getInstance().setRecorder(null);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
