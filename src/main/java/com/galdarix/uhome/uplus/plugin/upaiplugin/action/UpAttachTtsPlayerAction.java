/*
 * Registers one player callback with the shared AiManager text-to-speech player and passes that
 * player's later notifications to the caller as changed-data events. execute checks that a player
 * exists, attaches this action's callback only when AiManager holds none, records it with
 * setPlayerCallback, and reports success. Because isListener returns true, the action keeps
 * delivering events after that first result. The inner callback turns each error, status event and
 * result into a JSON object with an event name and a data object whose keys depend on whether the
 * platform is Flutter. UpDetachTtsPlayerAction reads the recorded callback back, detaches it and
 * clears the record.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.impl.PlayerImpl;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

public class UpAttachTtsPlayerAction extends UpAiPluginAction {

    public static final String ACTION = "attachTtsForAi";
    private static final String TAG = UpAttachTtsPlayerAction.class.getSimpleName();
    /**
     * Each action object has one callback instance. This object is handed to attachTtsPlayer and
     * stored in AiManager, so later player events run through this action's getEventName and
     * onChanged.
     */
    private UpTtsPlayerCallback callback = new UpTtsPlayerCallback();

    public UpAttachTtsPlayerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject inputParams, Activity callbackContext) {
        super.execute(actionName, inputParams, callbackContext);
        // The event name is read here only for the debug log. The callback reads it again each
        // time it fires.
        String eventNameTemp = getEventName();
        Log.logger().debug(TAG+"  UpAttachTtsPlayerAction eventNameTemp:"+eventNameTemp);
        // With no created player there is nothing to attach to, so the call fails before any
        // callback is touched. UpCreateTtsPlayerAction must have stored a player first.
        if (AiManager.getInstance().getTtsPlayer() == null) {
            // android sdk fail to attachTts, player is null
            Log.logger().error(TAG + "  fail to attachTts, player is null");
            invokeFailResult("语音合成播放器为null");
            return;
        }

        // The SDK attach runs only when no callback is recorded. A repeated call after a
        // successful attach skips the SDK and reports success at once, so the earlier callback
        // stays registered and no second one is added.
        if (AiManager.getInstance().getPlayerCallback() == null) {
            int attachCode = AiManager.getInstance().attachTtsPlayer(callback);
            // A nonzero code means the attach failed. The callback is not recorded in that case,
            // so a later call tries the attach again.
            if (attachCode != 0) {
                // fail to attachTts
                Log.logger().error(TAG + "  fail to attachTts, attachCode=" + attachCode
                        + ", error info=" + UbicAI.errInfo(attachCode));
                invokeSdkFailResult(UpPluginResult.geStdErrCode(attachCode),UpPluginResult.geStdErrInfo(attachCode));
                return;
            } else {
                // The callback is recorded only after a zero code. This keeps getPlayerCallback
                // non-null exactly when an attach has succeeded, which the check above and the
                // detach action both rely on.
                AiManager.getInstance().setPlayerCallback(callback);
            }
        }
        // success to attachTts
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        // Returns true so the action is treated as a listener. After execute has sent its single
        // result, its callback keeps sending events through onChanged.
        return true;
    }

    public class UpTtsPlayerCallback extends PlayerImpl {
        @Override
        public void onError(int code, String msg) {
            // The parent PlayerImpl handling runs first, then the error is forwarded.
            super.onError(code, msg);
            //需要定义错误码转换html5错误码
            String errorCode = UpPluginResult.geStdErrCode(code);
            String errorInfo = UpPluginResult.geStdErrInfo(code);
            Log.logger().error(TAG + "  UpTtsPlayerCallback onError: " + errorInfo);
            JSONObject jsonResult = new JSONObject();
            JSONObject dataObject = null;

            try {
                if (getPluginPlatform() == PluginPlatform.Flutter) {
                    dataObject = new JSONObject();
                    dataObject.put("errCode",errorCode);
                    dataObject.put("errMessage",errorInfo);

                    jsonResult.put("event", "onTtsError");
                    jsonResult.put("data", dataObject);
                }else{
                    dataObject = new JSONObject();
                    dataObject.put("retCode",errorCode);
                    dataObject.put("retInfo",errorInfo);
                    dataObject.put("retData",msg);

                    jsonResult.put("event", "onTtsError");
                    jsonResult.put("data", dataObject);
                }
                // The event name is read from the action when the callback fires, not when execute
                // ran.
                onChanged(createChangedData(getEventName(), jsonResult));
            } catch (Exception e) {
                Log.logger().error(TAG + "  UpTtsPlayerCallback onError Exception: " + e.getMessage());
                // If building the JSON throws, whatever was put so far is still sent, even an
                // empty object, so the listener gets an event for every error.
                onChanged(createChangedData(getEventName(), jsonResult));
            }
        }

        @Override
        public void onEvent(int statusCode, int paramCode) {
            super.onEvent(statusCode, paramCode);
            Log.logger().error(TAG + "  UpTtsPlayerCallback onEvent status: " + statusCode + " param:" + paramCode);
            JSONObject jsonResult = new JSONObject();
            JSONObject dataObject = null;

            try {
                // Flutter receives the two integers under statusCode and paramCode. Other
                // platforms get statusCode as retCode, paramCode as retData and a fixed retInfo
                // text.
                if (getPluginPlatform() == PluginPlatform.Flutter) {
                    dataObject = new JSONObject();
                    dataObject.put("statusCode",statusCode);
                    dataObject.put("paramCode",paramCode);

                    jsonResult.put("event", "onTtsEvent");
                    jsonResult.put("data", dataObject);
                }else{
                    dataObject = new JSONObject();
                    dataObject.put("retCode",statusCode);
                    dataObject.put("retInfo","TtsEvent事件触发");
                    dataObject.put("retData",paramCode);

                    jsonResult.put("event", "onTtsEvent");
                    jsonResult.put("data", dataObject);
                }
                onChanged(createChangedData(getEventName(), jsonResult));
            } catch (Exception e) {
                Log.logger().error(TAG + "  UpTtsPlayerCallback onEvent Exception: " + e.getMessage());
                // As in onError, an object that is only partly built is still delivered after an
                // exception.
                onChanged(createChangedData(getEventName(), jsonResult));
            }
        }

        @Override
        public void onResult(int errorCode, String msg) {
            super.onResult(errorCode, msg);
            Log.logger().error(TAG + "  UpTtsPlayerCallback onResult errorCode: " + errorCode + " msg:" + msg);
            // Both branches send errorCode as a string, so a code of 0 arrives as "0". Flutter
            // names the fields errCode and resultMessage; other platforms use retCode, retData and
            // a fixed retInfo text.
            if(getPluginPlatform() == PluginPlatform.Flutter) {
                JSONObject jsonResult = new JSONObject();
                try {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("errCode", String.valueOf(errorCode));
                    dataObject.put("resultMessage", msg);

                    jsonResult.put("event", "onTtsResult");
                    jsonResult.put("data", dataObject);

                    onChanged(createChangedData(getEventName(), jsonResult));
                } catch (Exception e) {
                    Log.logger().error(TAG + "  UpTtsPlayerCallback onResult Exception: " + e.getMessage());
                    onChanged(createChangedData(getEventName(), jsonResult));
                }
            }else{
                JSONObject jsonResult = new JSONObject();
                try {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("retCode", String.valueOf(errorCode));
                    dataObject.put("retInfo", "语音合成结果");
                    dataObject.put("retData", msg);

                    jsonResult.put("event", "onTtsResult");
                    jsonResult.put("data", dataObject);

                    onChanged(createChangedData(getEventName(), jsonResult));
                } catch (Exception e) {
                    Log.logger().error(TAG + "  UpTtsPlayerCallback  onResult Exception: " + e.getMessage());
                    onChanged(createChangedData(getEventName(), jsonResult));
                }
            }

        }
    }
}
