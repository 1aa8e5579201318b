/*
 * Checks an Alipay payment request and runs it through the Alipay SDK's PayTask on a newly started
 * thread. A rejected request gets a failure result with CODE_ERROR and INFO_ERROR right away, on
 * the caller's thread. Otherwise the SDK's result map is turned into JSON and delivered as a
 * success result from the worker thread.
 */
package com.galdarix.uhome.uplus.plugins.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.galdarix.uhome.uplus.alipay.AliPayParam;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.Map;

import org.json.JSONObject;

public class UpAliPayPlugin extends UpPluginBase implements UpAliPayDelegate {
    /**
     * Error code sent back when checkParam rejects the request.
     */
    public static final String CODE_ERROR = "000002";
    public static final String INFO_ERROR = "非法参数错误";

    @Override
    public void aliPay(Activity activity, final AliPayParam payParam, final UpBaseCallback<JSONObject> callback) {
        if (!checkParam(payParam)) {
            UpPluginLog.logger().info("aliPay 参数校验失败");
            invokeCallback(createFailureResult(CODE_ERROR, INFO_ERROR), callback);
            return;
        }
        UpPluginLog.logger().info("aliPay payParam={}", payParam.toString());
        final String order = payParam.getOrder();
        // payV2 waits until the payment flow finishes, so it runs off the calling thread, and the
        // callback is invoked from that new thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(order,true);
                JSONObject resultObj = new JSONObject(result);
                UpPluginLog.logger().info("aliPay result={}",resultObj);
                // The result map is wrapped as a success result as it is; its status fields are
                // not inspected here.
                UpBaseResult baseResult = createSuccessResult(resultObj);
                invokeCallback(baseResult, callback);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Returns false for a null parameter, or for an order string that is null or empty.
     */
    private boolean checkParam(AliPayParam param) {
        if (param == null) {
            UpPluginLog.logger().info("aliPay payParam=null");
            return false;
        }
        if (TextUtils.isEmpty(param.getOrder())) {
            UpPluginLog.logger().info("aliPay order=null");
            return false;
        }
        return true;
    }


}
