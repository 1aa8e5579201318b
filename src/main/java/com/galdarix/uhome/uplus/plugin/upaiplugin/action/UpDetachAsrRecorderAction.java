/*
 * Detaches the recorder callback recorded in AiManager from the ASR recorder, clears that record
 * and reports success. It fails only when no recorder exists.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import org.json.JSONObject;

public class UpDetachAsrRecorderAction extends UpAiPluginAction {

    public static final String ACTION = "detachAsrRecorderForAi";
    private static final String TAG = UpDetachAsrRecorderAction.class.getSimpleName();

    public UpDetachAsrRecorderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject inputParams, Activity callbackContext) {
        super.execute(actionName, inputParams, callbackContext);
        String eventNameTemp = getEventName();
        Log.logger().debug(TAG+"  UpDetachAsrRecorderAction eventNameTemp:"+eventNameTemp);
        // Only the recorder's presence is checked here. The recorded callback is passed on even
        // when it is null.
        if (AiManager.getInstance().getAsrRecorder() == null) {
            // android sdk fail to detachAsrRecorder, iAsrRecorder is null
            Log.logger().error(TAG + "  fail to detachAsrRecorder, iAsrRecorder is null");
            invokeFailResult("录音机为null");
            return;
        }
        // detachAsrRecorder gives no code that is checked here, so success is reported once this
        // call returns.
        AiManager.getInstance().detachAsrRecorder(AiManager.getInstance().getRecorderCallback());

        // After this, AiManager holds no recorder callback.
        AiManager.getInstance().setRecorderCallback(null);

        // success to detachAsrRecorder
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
