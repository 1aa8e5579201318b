/*
 * Binds AiManager's semantic-understanding component to a callback and forwards its error and
 * result reports to the caller as change notifications. execute fails if AiManager has no NLU. It
 * attaches this action's callback only when none is stored yet, saves it with setNluCallback after
 * a zero attach code, and reports success. The inner callback builds {event, data} objects, sent
 * under getEventName(). Flutter gets the raw values; other platforms get them wrapped in
 * retCode/retInfo/retData, and successful results have userQuery pulled out of data.nlpResult.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.impl.NluImpl;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import org.json.JSONObject;

/**
 * @Description 绑定NLU语义理解器
 */
public class UpAttachNluAction extends UpAiPluginAction {

    private static final String TAG = UpAttachNluAction.class.getSimpleName();
    /**
     * The single callback attached and stored in AiManager; later NLU reports reach this action's
     * onChanged through it.
     */
    private UpNluCallback callback = new UpNluCallback();

    public static final String ACTION = "attachNluForAi";

    public UpAttachNluAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return UpAttachNluAction.ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void execute(String eventName, JSONObject jsonParameters, Activity activity) {
        super.execute(eventName, jsonParameters, activity);
        final String eventNameTemp = getEventName();

        Log.logger().debug(TAG + "  UpAttachNluAction eventNameTemp:" + eventNameTemp);

        //绑定nlu
        if (AiManager.getInstance().getNlu() == null) {
            Log.logger().error(TAG + "  fail to attachNlu, nlu is null");
            invokeFailResult("语义理解器为null");
            return;
        }

        // Attach only when no NLU callback is stored. A repeat execute reports success without
        // re-attaching, and reports keep going to whichever callback was stored first.
        if (AiManager.getInstance().getNluCallback() == null) {
            int attachCode = AiManager.getInstance().attachNlu(callback);
            Log.logger().error(TAG + "  attachCode:" + attachCode);

            // Any nonzero code fails. It is mapped to a standard code and text for
            // invokeSdkFailResult, while UbicAI.errInfo appears only in the log.
            if (attachCode != 0) {
                Log.logger().error(TAG + "  fail to attachNlu, attachCode=" + attachCode + ", error info=" + UbicAI.errInfo(attachCode));
                invokeSdkFailResult(UpPluginResult.geStdErrCode(attachCode), UpPluginResult.geStdErrInfo(attachCode));
                return;
            }
            // Stored only after a successful attach, so a failed attach leaves the slot null and a
            // later execute retries.
            AiManager.getInstance().setNluCallback(callback);
        }

        onResult(createSuccessResult(null));
    }

    public class UpNluCallback extends NluImpl {


        @Override
        public void onError(int error, String desc) {
            super.onError(error, desc);

            // Flutter gets only the standard code and text. Note the key is errMessage here,
            // whereas the recorder callback uses errMsg, so clients read keys per event type.
            String stdCode = UpPluginResult.geStdErrCode(error);
            String stdInfo = UpPluginResult.geStdErrInfo(error);

            Log.logger().error(TAG + "  UpNluCallback onError: " + stdInfo);
            JSONObject jsonObject = new JSONObject();

            try {
                if (UpAttachNluAction.this.getPluginPlatform() == PluginPlatform.Flutter) {
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("errCode", stdCode);
                    jsonObjectData.put("errMessage", stdInfo);
                    jsonObject.put("event", "onNluError");
                    jsonObject.put("data", jsonObjectData);
                } else {
                    JSONObject jsonObjectData = new JSONObject();
                    JSONObject retData = new JSONObject();
                    JSONObject rawData = new JSONObject();
                    // Non-Flutter keeps the raw SDK error and desc under retData.rawData beside
                    // the standard code and text.
                    rawData.put("errCode", error);
                    rawData.put("errMsg", desc);
                    retData.put("rawData", rawData);
                    jsonObjectData.put("retCode", stdCode);
                    jsonObjectData.put("retInfo", stdInfo);
                    jsonObjectData.put("retData", retData);
                    jsonObject.put("event", "onNluError");
                    jsonObject.put("data", jsonObjectData);
                }

                UpAttachNluAction.this.onChanged(createChangedData(getEventName(), jsonObject));

            } catch (Exception E) {
                // Whatever was put before the exception is still sent, possibly an empty object.
                Log.logger().error(TAG + "  INluCallback onError Exception: " + E.getMessage());
                UpAttachNluAction.this.onChanged(createChangedData(getEventName(), jsonObject));
            }
        }

        @Override
        public void onResult(int code, String result) {
            super.onResult(code, result);
            Log.logger().error(TAG + "  UpNluCallback onResult errorCode: " + code + " msg:" + result);
            // Flutter receives the raw code (under errorCode, not errCode as in the recorder
            // callback) and the unparsed string, then the method returns.
            if (UpAttachNluAction.this.getPluginPlatform() == PluginPlatform.Flutter) {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("errorCode", code);
                    jsonObjectData.put("resultMessage", result);
                    jsonObject.put("event", "onNluResult");
                    jsonObject.put("data", jsonObjectData);
                    UpAttachNluAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                } catch (Exception E) {
                    Log.logger().error(TAG + "  UpNluCallback Exception: " + E.getMessage());
                    UpAttachNluAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                }

                return;
            }

            JSONObject jsonObject = new JSONObject();


            try {

                // Three cases give the failure payload (retCode "000001", raw string as rawData):
                // an empty or null result, a reply retCode other than "00000", or a missing or
                // empty userQuery.
                if (!TextUtils.isEmpty(result)) {

                    // Non-JSON input throws here, and the catch sends the empty jsonObject.
                    JSONObject resultJson = new JSONObject(result);

                    if ("00000".equals(resultJson.optString("retCode", null))) {

                        // Example: {"retCode":"00000","data":{"nlpResult":{"userQuery":""}}} is
                        // reported as 语义理解失败 because userQuery is empty; a reply without nlpResult
                        // fails the same way.
                        if (resultJson.optString("data", null) == null ||
                                resultJson.optJSONObject("data").optJSONObject("nlpResult") == null ||
                                TextUtils.isEmpty(resultJson.optJSONObject("data").optJSONObject("nlpResult").optString("userQuery", null))
                        ) {

                            JSONObject jsonObjectData = new JSONObject();
                            JSONObject retData = new JSONObject();
                            retData.put("rawData", result);
                            jsonObjectData.put("retCode", "000001");
                            jsonObjectData.put("retInfo", "语义理解失败");
                            jsonObjectData.put("retData", retData);
                            jsonObject.put("event", "onNluResult");
                            jsonObject.put("data", jsonObjectData);
                            UpAttachNluAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                        } else {

                            // Example: {"retCode":"00000","data":{"nlpResult":{"userQuery":"turn
                            // on"}}} gives retCode "000000" and retData {"userQuery":"turn
                            // on","rawData":<whole reply string>}.
                            String userQuery = resultJson.optJSONObject("data").optJSONObject("nlpResult").optString("userQuery", null);
                            JSONObject jsonObjectData = new JSONObject();
                            JSONObject retData = new JSONObject();
                            retData.put("userQuery", userQuery);
                            retData.put("rawData", result);
                            jsonObjectData.put("retCode", "000000");
                            jsonObjectData.put("retInfo", "语义理解成功");
                            jsonObjectData.put("retData", retData);
                            jsonObject.put("event", "onNluResult");
                            jsonObject.put("data", jsonObjectData);
                            UpAttachNluAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                        }
                    } else {

                        JSONObject jsonObjectData = new JSONObject();
                        JSONObject retData = new JSONObject();
                        retData.put("rawData", result);
                        jsonObjectData.put("retCode", "000001");
                        jsonObjectData.put("retInfo", "语义理解失败");
                        jsonObjectData.put("retData", retData);
                        jsonObject.put("event", "onNluResult");
                        jsonObject.put("data", jsonObjectData);
                        UpAttachNluAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                    }
                } else {
                    JSONObject jsonObjectData = new JSONObject();
                    JSONObject retData = new JSONObject();
                    retData.put("rawData", result);
                    jsonObjectData.put("retCode", "000001");
                    jsonObjectData.put("retInfo", "语义理解失败");
                    jsonObjectData.put("retData", retData);
                    jsonObject.put("event", "onNluResult");
                    jsonObject.put("data", jsonObjectData);
                    UpAttachNluAction.this.onChanged(createChangedData(getEventName(), jsonObject));
                }

            } catch (Exception E) {
                // Any exception from parsing or the lookups above lands here. The object sent then
                // holds only the fields set before the throw, often none.
                Log.logger().error(TAG + "  UpNluCallback onResult Exception: " + E.getMessage());
                UpAttachNluAction.this.onChanged(createChangedData(getEventName(), jsonObject));
            }

        }
    }
}
