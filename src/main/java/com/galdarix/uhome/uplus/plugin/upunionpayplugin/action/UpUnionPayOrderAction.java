/*
 * Runs the "unionPayOrder" action in two phases. execute() reads "tn" and "mode" and, if the app
 * is installed, starts the payment without reporting anything yet. The outcome arrives later
 * through an activity-result listener, which this instance registers with ActivityResultManager on
 * construction and removes in release(). Errors before launch go through the failure channel.
 * Every outcome parsed from the returned intent goes through the success channel, carrying its own
 * "code" field.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.OnActivityResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.UpUnionPayPluginManager;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.log.UpUnionPayPluginLog;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.provider.UnionPayProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UpUnionPayOrderAction extends UpUnionPayPluginAction {

    public static final String ACTION_NAME = "unionPayOrder";
    private static final String TAG = "UpUnionPayPlugin";

    private UnionPayProvider unionPayProvider;

    public UpUnionPayOrderAction(PluginPlatform platform) {
        super(platform);
        // Registration happens per instance, so each constructed action keeps receiving activity
        // results until release() is called.
        ActivityResultManager.getInstance().put(onActivityResult);
    }

    public final OnActivityResult onActivityResult = new OnActivityResult() {
        @Override
        public void onGetResult(Context context, int requestCode, int resultCode, Intent intent) {
            // requestCode and resultCode are only logged; the outcome is read entirely from the
            // intent's extras.
            UpUnionPayPluginLog.logger().info(TAG + " onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
            try {
                handleUnionPayResult(intent);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    };

    @Override
    public void release() {
        super.release();
        // Removes this instance's listener so it stops receiving results after the action is
        // released.
        ActivityResultManager.getInstance().remove(onActivityResult);
    }

    @Override
    public void execute(String methodName, JSONObject json, Activity activity) {
        super.execute(methodName, json, activity);
        UpUnionPayPluginLog.logger().debug(TAG + " UpUnionPayOrderAction execute arguments is {}", json);
        unionPayProvider = UpUnionPayPluginManager.getInstance().getUnionPayProvider();
        // A missing "tn" or "mode" is reported to the caller through the failure channel.
        try {
            String tn = json.getString("tn");
            String mode = json.getString("mode");
            // If the app is missing, the caller gets a failure result {"code":"fail"}. If it is
            // present, nothing is returned now, and the result comes later via onActivityResult.
            if (unionPayProvider.checkUnionPayInstall(activity)) {
                unionPayProvider.startUnionPay(activity, tn, mode);
            } else {
                invokeFailureResult(decodeResultData("fail", null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            invokeFailureResult(decodeResultData("fail", null));
        }
    }

    public void handleUnionPayResult(Intent data) throws JSONException {
        UpUnionPayPluginLog.logger().info(TAG + " handleUnionPayCallback intent " + data);
        String code;
        // A null intent is reported through the success channel with code "fail".
        if (data != null) {
            Bundle bundle = data.getExtras();
            code = bundle.getString("pay_result");
            // The comparison ignores case. Any other pay_result value, including null, is passed
            // back unchanged as code with no data.
            if ("success".equalsIgnoreCase(code)) {
                //支付成功
                String result = bundle.getString("result_data");
                // result_data must be JSON holding "sign" and "data"; getString throws
                // JSONException if either is missing.
                JSONObject jsonObject = new JSONObject(result);
                UpUnionPayPluginLog.logger().info(TAG + " handleUnionPayCallback code = " + code + " payInfo = " + jsonObject.toString());
                String sign = jsonObject.getString("sign");
                String dataOrg = jsonObject.getString("data");
                UpUnionPayPluginLog.logger().info(TAG + " handleUnionPayCallback payData = " + dataOrg);

                // data is expected as key=value pairs joined by '&', with pay_result and tn each
                // followed by '&' and cert_id last. For "pay_result=success&tn=123&cert_id=456",
                // pay_result is at index 0 and the next '&' at 18. Skipping the 10-letter key and
                // '=' gives substring(11, 18) = "success".
                int startIndex1 = dataOrg.indexOf("pay_result");
                int endIndex1 = dataOrg.indexOf("&", startIndex1);
                String payResult = dataOrg.substring(startIndex1 + 10 + 1, endIndex1);

                // indexOf takes the first "tn" anywhere in the string. In the example it is at 19
                // and the next '&' at 25, giving substring(22, 25) = "123".
                int startIndex2 = dataOrg.indexOf("tn");
                int endIndex2 = dataOrg.indexOf("&", startIndex2);
                String tn = dataOrg.substring(startIndex2 + 2 + 1, endIndex2);

                int startIndex3 = dataOrg.indexOf("cert_id");
                // cert_id runs to the end of the string. In the example "cert_id" is at 26, so
                // substring(34) = "456".
                String cer = dataOrg.substring(startIndex3 + 7 + 1);
                UpUnionPayPluginLog.logger().info(TAG + " handleUnionPayCallback " + " payResult = " + payResult + " tn = " + tn + " certId = " + cer + " sign = " + sign);
                // The caller receives {"code": code, "data": {"sign", "pay_result", "tn",
                // "cert_id"}}.
                invokeSuccessResult(decodeResultData(code, decodePayInfoData(sign, payResult, tn, cer)));
            } else {
                //支付失败
                invokeSuccessResult(decodeResultData(code, null));
            }
        } else {
            invokeSuccessResult(decodeResultData("fail", null));
        }
    }

    /**
     * Wraps a code and optional payload. org.json's put removes the key when the value is null, so
     * failure results carry only "code".
     */
    private JSONObject decodeResultData(String code, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", data);
        } catch (Exception e) {
            UpUnionPayPluginLog.logger().error(TAG + "CheckUnionPayInstallAction createJsonResult error", e);
        }
        UpUnionPayPluginLog.logger().debug(TAG + "CheckUnionPayInstallAction createJsonResult result {}", json);
        return json;
    }

    /**
     * Packs the four fields parsed from the payment result into one object; a failed put is logged
     * and the partial object is returned.
     */
    private JSONObject decodePayInfoData(String sign, String payResult, String tn, String certId) {
        JSONObject json = new JSONObject();
        try {
            json.put("sign", sign);
            json.put("pay_result", payResult);
            json.put("tn", tn);
            json.put("cert_id", certId);
        } catch (Exception e) {
            UpUnionPayPluginLog.logger().error(TAG + "CheckUnionPayInstallAction createJsonResult error", e);
        }
        UpUnionPayPluginLog.logger().debug(TAG + "CheckUnionPayInstallAction createJsonResult result {}", json);
        return json;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
