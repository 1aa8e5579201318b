/*
 * Starts an Alipay payment. Each call is traced and the order string is checked. The blocking
 * PayTask.payV2 call then runs on a new thread, and its result map is returned to the callback as
 * a JSON success result.
 */
package com.galdarix.uhome.uplus.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;

import java.util.Map;

import org.json.JSONObject;

public class UpAliPayPlugin extends UpPluginBase implements UpAliPayDelegate {

    public static final String CODE_ERROR = "000002";
    public static final String INFO_ERROR = "非法参数错误";

    @Override
    public void aliPay(final Activity activity, AliPayParam payParam, final UpBaseCallback<JSONObject> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_type", "支付宝");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tracing happens before validation, so rejected calls are traced too.
        UpPluginTrace.getInstance().gioTraceWithType("MB17882", jsonObject);

        // A null parameter or an empty order is answered with code 000002 on the caller's thread,
        // and no thread is started.
        if (!checkParam(payParam)) {
            UpPluginLog.logger().info("aliPay 参数校验失败");
            UpBaseResult result = createFailureResult(CODE_ERROR, INFO_ERROR);
            invokeCallback(result, callback);
            return;
        }

        UpPluginLog.logger().info("aliPay payParam={}", payParam.toString());

        final String order = payParam.getOrder();

        // payV2 blocks until the payment flow ends, so it runs off the caller's thread; the
        // callback is then invoked on that new thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(order, true);
                //为了得到交易结果，需要读取交易结果数据
                JSONObject jsonResult = new JSONObject(result);

                UpPluginLog.logger().info("aliPay result={}", jsonResult);

                // Any map returned by payV2 becomes a success result; the payment status inside it
                // is left for the caller to read.
                UpBaseResult upResult = createSuccessResult(jsonResult);
                invokeCallback(upResult, callback);
            }
        };
        new Thread(runnable, "upplugin-alipay-UpAliPayPlugin").start();
    }

    private boolean checkParam(AliPayParam payParam) {
        if (payParam == null) {
            UpPluginLog.logger().info("aliPay payParam=null");
            return false;
        }
        if (TextUtils.isEmpty(payParam.getOrder())) {
            UpPluginLog.logger().info("aliPay order=null");
            return false;
        }
        return true;
    }

}
