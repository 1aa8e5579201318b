/*
 * Binds the speech recorder held by AiManager to a callback and streams the recorder's reports
 * back to the caller as change notifications. execute first checks that AiManager has a recorder.
 * It attaches this action's callback only when none is registered yet, stores it with
 * setRecorderCallback, and reports success. isListener returns true because the action keeps
 * pushing onChanged data after that first result. The inner callback turns each error, event,
 * result and volume report into a {event, data} object whose data shape depends on whether the
 * platform is Flutter. It sends that object under getEventName().
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.impl.RecorderImpl;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

/**
 * @Description 绑定录音机Action
 */
public class UpAttachAsrRecorderAction extends UpAiPluginAction {

    private static final String TAG = UpAttachAsrRecorderAction.class.getSimpleName();
    /**
     * One callback per action instance; this is the object attached to and stored in AiManager, so
     * the recorder's later reports reach this action's onChanged.
     */
    private UpAsrRecorderCallback callback = new UpAsrRecorderCallback();

    public static final String ACTION = "attachAsrRecorderForAi";

    public UpAttachAsrRecorderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return UpAttachAsrRecorderAction.ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void execute(String eventName, JSONObject jsonParameters, Activity activity) {
        super.execute(eventName, jsonParameters, activity);
        // Used only for logging here; each callback reads getEventName() again when it fires.
        final String eventNameTemp = getEventName();

        Log.logger().info(TAG + "  UpAttachAsrRecorderAction eventNameTemp:" + eventNameTemp);

        //绑定录音机
        if (AiManager.getInstance().getAsrRecorder() == null) {
            Log.logger().error(TAG + "  fail to attachAsrRecorder, iAsrRecorder is null");
            invokeFailResult("录音机为null");
            return;
        }

        // Attach only when AiManager has no recorder callback yet. A repeat execute skips straight
        // to success and leaves the callback stored first in place, even one from another action
        // instance, so reports keep going there.
        if (AiManager.getInstance().getRecorderCallback() == null) {
            int attachCode = AiManager.getInstance().attachAsrRecorder(callback);
            // Any nonzero attach code is a failure. It is mapped through UpPluginResult to a
            // standard code and text for invokeSdkFailResult; UbicAI.errInfo feeds only the log.
            if (attachCode != 0) {
                Log.logger().error(TAG + "  fail to attachAsrRecorder, attachCode=" + attachCode + ", error info=" + UbicAI.errInfo(attachCode));
                invokeSdkFailResult(UpPluginResult.geStdErrCode(attachCode), UpPluginResult.geStdErrInfo(attachCode));
                return;
            }

            // Stored only after a successful attach, so a failed attach leaves the slot null and
            // the next execute tries again.
            AiManager.getInstance().setRecorderCallback(callback);
        }

        onResult(createSuccessResult(null));
    }

    /**
     * Each override first calls the RecorderImpl version, then builds the payload. If building
     * throws, the catch still sends whatever was put into jsonObject so far, which can be an empty
     * object.
     */
    public class UpAsrRecorderCallback extends RecorderImpl {
        @Override
        public void onError(int error, String desc) {
            super.onError(error, desc);
            // The standard code and text come from the raw SDK error. Flutter receives only these,
            // while other platforms also get the raw error and desc.
            String stdCode = UpPluginResult.geStdErrCode(error);
            String stdInfo = UpPluginResult.geStdErrInfo(error);

            Log.logger().error(TAG + "  UpAsrRecorderCallback onError: " + stdInfo);
            JSONObject jsonObject = new JSONObject();

            try {
                // Non-Flutter example for error 5 with desc "d":
                // {"event":"onAsrError","data":{"retCode":std,"retInfo":info,"retData":{"rawData":{"errCode":5,"errMsg":"d"}}}}.
                if (UpAttachAsrRecorderAction.this.getPluginPlatform() == PluginPlatform.Flutter) {
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("errCode", stdCode);
                    jsonObjectData.put("errMsg", stdInfo);
                    jsonObject.put("event", "onAsrError");
                    jsonObject.put("data", jsonObjectData);
                } else {
                    JSONObject jsonObjectData = new JSONObject();
                    JSONObject retData = new JSONObject();
                    JSONObject rawData = new JSONObject();
                    rawData.put("errCode", error);
                    rawData.put("errMsg", desc);
                    retData.put("rawData", rawData);
                    jsonObjectData.put("retCode", stdCode);
                    jsonObjectData.put("retInfo", stdInfo);
                    jsonObjectData.put("retData", retData);
                    jsonObject.put("event", "onAsrError");
                    jsonObject.put("data", jsonObjectData);
                }

                UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
            } catch (Exception E) {
                Log.logger().error(TAG + "  UpAsrRecorderCallback onError Exception: " + E.getMessage());
                UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
            }
        }

        @Override
        public void onEvent(int status, int param) {
            super.onEvent(status, param);
            JSONObject jsonObject = new JSONObject();
            Log.logger().error(TAG + "  UpAsrRecorderCallback onEvent status: " + status + " param:" + param);

            try {

                // status and param pass through unchanged. Flutter gets them as
                // statusCode/paramCode directly in data; others get them nested under
                // retData.rawData.
                if (UpAttachAsrRecorderAction.this.getPluginPlatform() == PluginPlatform.Flutter) {
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("statusCode", status);
                    jsonObjectData.put("paramCode", param);
                    jsonObject.put("event", "onAsrEvent");
                    jsonObject.put("data", jsonObjectData);
                } else {
                    JSONObject jsonObjectData = new JSONObject();
                    JSONObject retData = new JSONObject();
                    JSONObject rawData = new JSONObject();
                    rawData.put("statusCode", status);
                    rawData.put("paramCode", param);
                    retData.put("rawData", rawData);
                    // Every recorder event counts as success on non-Flutter, so the code is fixed
                    // whatever the status value.
                    jsonObjectData.put("retCode", "000000");
                    jsonObjectData.put("retInfo", "AsrEvent事件触发");
                    jsonObjectData.put("retData", retData);
                    jsonObject.put("event", "onAsrEvent");
                    jsonObject.put("data", jsonObjectData);
                }

                UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
            } catch (Exception E) {
                Log.logger().error(TAG + "  UpAsrRecorderCallback onEvent Exception: " + E.getMessage());
                UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
            }

        }

        @Override
        public void onResult(int code, String result) {
            super.onResult(code, result);
            Log.logger().error(TAG + "  UpAsrRecorderCallback onResult errorCode: " + code + " msg:" + result);

            // Flutter receives the raw code and result string unparsed, and the method returns
            // here; only other platforms parse result.
            if (UpAttachAsrRecorderAction.this.getPluginPlatform() == PluginPlatform.Flutter) {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("errCode", code);
                    jsonObjectData.put("resultMessage", result);
                    jsonObject.put("event", "onAsrResult");
                    jsonObject.put("data", jsonObjectData);
                    UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                } catch (Exception E) {
                    Log.logger().error(TAG + "  UpAsrRecorderCallback Exception: " + E.getMessage());
                    UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                }
                return;
            }

            JSONObject jsonObject = new JSONObject();

            try {

                // Three cases produce the failure payload (retCode "000001" with the raw string as
                // rawData): an empty or null result, a reply retCode other than "00000", or an
                // empty data/asrResult. Only the success path adds recogniationText.
                if (!TextUtils.isEmpty(result)) {

                    // A result that is not a JSON object throws here, and the catch sends the
                    // still-empty jsonObject.
                    JSONObject resultJson = new JSONObject(result);

                    // optString with a null default, so a reply with no retCode fails the equals
                    // check instead of throwing.
                    if ("00000".equals(resultJson.optString("retCode", null))) {

                        // Example:
                        // {"retCode":"00000","data":{"asrResult":[{"recogniationText":"hi"}]}}
                        // passes and yields recogniationText "hi". If data is non-empty but has no
                        // asrResult array, getJSONArray throws, and the catch runs instead of the
                        // else branch.
                        if (resultJson.optJSONObject("data") != null
                                && resultJson.optJSONObject("data").length() != 0
                                && resultJson.optJSONObject("data").getJSONArray("asrResult") != null
                                && resultJson.optJSONObject("data").getJSONArray("asrResult").length() != 0) {

                            // Only the first asrResult entry is used. An entry that is not an
                            // object throws ClassCastException, which the catch handles. If the
                            // entry lacks recogniationText, putting the null value leaves that key
                            // out of retData.
                            String userQuery = ((JSONObject) resultJson.optJSONObject("data").getJSONArray("asrResult").get(0)).optString("recogniationText", null);

                            JSONObject jsonObjectData = new JSONObject();
                            JSONObject retData = new JSONObject();
                            retData.put("recogniationText", userQuery);
                            // rawData is the whole reply string, not a parsed object, so clients
                            // must parse it again to see other fields.
                            retData.put("rawData", result);
                            jsonObjectData.put("retCode", "000000");
                            jsonObjectData.put("retInfo", "语音识别成功");
                            jsonObjectData.put("retData", retData);
                            jsonObject.put("event", "onAsrResult");
                            jsonObject.put("data", jsonObjectData);

                            UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));

                        } else {

                            JSONObject jsonObjectData = new JSONObject();
                            JSONObject retData = new JSONObject();
                            retData.put("rawData", result);
                            jsonObjectData.put("retCode", "000001");
                            jsonObjectData.put("retInfo", "语音识别失败");
                            jsonObjectData.put("retData", retData);
                            jsonObject.put("event", "onAsrResult");
                            jsonObject.put("data", jsonObjectData);
                            UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                        }

                    } else {

                        JSONObject jsonObjectData = new JSONObject();
                        JSONObject retData = new JSONObject();
                        retData.put("rawData", result);
                        jsonObjectData.put("retCode", "000001");
                        jsonObjectData.put("retInfo", "语音识别失败");
                        jsonObjectData.put("retData", retData);
                        jsonObject.put("event", "onAsrResult");
                        jsonObject.put("data", jsonObjectData);
                        UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                    }


                } else {

                    JSONObject jsonObjectData = new JSONObject();
                    JSONObject retData = new JSONObject();
                    retData.put("rawData", result);
                    jsonObjectData.put("retCode", "000001");
                    jsonObjectData.put("retInfo", "语音识别失败");
                    jsonObjectData.put("retData", retData);
                    jsonObject.put("event", "onAsrResult");
                    jsonObject.put("data", jsonObjectData);
                    UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                }

            } catch (Exception E) {
                Log.logger().error(TAG + "  UpAsrRecorderCallback onResult Exception: " + E.getMessage());
                UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
            }

        }

        @Override
        public void onVolume(double volume) {
            super.onVolume(volume);
            JSONObject jsonObject = new JSONObject();
            Log.logger().error(TAG + "  UpAsrRecorderCallback onVolume volume: " + volume);

            try {

                // JSONObject.put rejects NaN or infinite doubles, so such a volume throws before
                // the event fields are set. The catch then sends an empty object.
                if (UpAttachAsrRecorderAction.this.getPluginPlatform() == PluginPlatform.Flutter) {
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("volume", volume);
                    jsonObject.put("event", "onAsrVolume");
                    jsonObject.put("data", jsonObjectData);
                } else {
                    // Example: volume 0.5 gives data
                    // {"retCode":"000000","retInfo":"实时音量","retData":0.5}, with the number
                    // directly as retData rather than an object.
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("retCode", "000000");
                    jsonObjectData.put("retInfo", "实时音量");
                    jsonObjectData.put("retData", volume);
                    jsonObject.put("event", "onAsrVolume");
                    jsonObject.put("data", jsonObjectData);
                }

                UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
            } catch (Exception E) {
                Log.logger().error(TAG + "  UpAsrRecorderCallback onVolume Exception: " + E.getMessage());
                UpAttachAsrRecorderAction.this.onChanged(createChangedData(getEventName(), jsonObject));
            }
        }


    }
}
