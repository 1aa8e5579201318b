/*
 * Handles the "alipayOrderForAlipay" action. It reads the order string from the parameters and
 * rejects a blank one with an argument error. Otherwise it runs the Alipay payment on a new thread
 * and reports the SDK's result map, as JSON, as a success.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin.action;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.AliPayManager;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.log.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * @简述：支付宝下单支付接口
 */
public class UpAliPayOrderAction extends UpAliPayPluginAction {

    public static final String ACTION = "alipayOrderForAlipay";
    private static final String TAG = "UpAliPayOrderAction";

    public UpAliPayOrderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject parameters, Activity activity) {
        super.execute(action, parameters, activity);

        final String order = JsonUtil.optString(parameters, "order");
        // Missing, empty or blank orders stop here. The error message echoes the full parameter
        // JSON, and no thread is started.
        if (UpBaseHelper.isBlank(order)) {
            invokeArgumentFailResult(parameters.toString());
            return;
        }


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = AliPayManager.getInstance().getPayTask(activity);
                // payV2 blocks until the payment flow ends, which is why the work runs on its own
                // thread rather than the caller's.
                Map<String,String> result = alipay.payV2(order,true);
                JSONObject resultJson = new JSONObject(result);
                Log.logger().info("aliPay result={}", resultJson);
                // Success is reported whenever payV2 returns, whatever the payment status in the
                // map, so callers must read the map to learn the outcome.
                invokeSuccessResult(resultJson);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
