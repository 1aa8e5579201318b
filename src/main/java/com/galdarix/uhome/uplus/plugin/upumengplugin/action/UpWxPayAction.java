/*
 * Starts a WeChat payment from order fields supplied by the caller and reports the payment
 * outcome. execute reads the fields into a WxPayParam, sets the appId, and validates the fields.
 * It then subscribes and registers a result PublishSubject with UmWxResultNotifyManager, copies
 * everything into a PayReq and hands it to the UmProvider. The final result arrives later as a
 * code pushed into the subject. Only a request the provider does not send is reported directly
 * from execute.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UmWxResultNotifyManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.galdarix.uhome.uplus.plugins.wxpay.WxPayParam;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.UmProvider;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import org.json.JSONObject;

public class UpWxPayAction extends UpUmengPluginAction {

    public static final String ACTION_NAME = "pullUpPaymentFlowForUmPlugin";



    public UpWxPayAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }


    /**
     * 参数包含timestamp、noncestr、prepayid、partnerid、sign
     *
     * @param action   方法名
     * @param arg      参数
     * @param activity 入口activity
     */
    @Override
    public void execute(String action, JSONObject arg, Activity activity) {
        super.execute(action, arg, activity);
        UpUmengPluginLog.logger().debug("UpWxPayAction execute argument is {}", arg);

        // Missing keys become "" through optString, so absent fields fail checkParam below rather
        // than throwing.
        WxPayParam wxPayParam = getWxPayParam(arg);
        // The appId is resolved before validation. An empty lookup falls back to DEFAULT_WX_APP_ID
        // with only a debug log, so the payment is still attempted.
        String appId = UpUmengPluginManager.getInstance().getAppUtilsProvider().getAppId(WX_KEY);
        if (!TextUtils.isEmpty(appId)) {
            wxPayParam.setAppId(appId);
            UpUmengPluginLog.logger().debug("UpWxPayAction get appId from meta data result is {}", appId);
        } else {
            wxPayParam.setAppId(DEFAULT_WX_APP_ID);
            UpUmengPluginLog.logger().debug("UpWxPayAction appId may be not config, used default value!");
        }
        // 检验第三方制作的微信支付订单参数是否合法
        if (!checkParam(wxPayParam)) {
            // Invalid order fields give code "000002", which sets bad input apart from the
            // "000001" execution failure.
            invokeIllegalParamResult("000002", arg.toString());
            return;
        }

        // The subject is subscribed and registered before the PayReq is sent, so the payment
        // result has a receiver when it arrives.
        UmWxResultNotifyManager.initialize();

        PublishSubject<String> resultSubject = PublishSubject.create();
        // 事件预订
        resultSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            UpUmengPluginLog.logger().info("UpWxPayAction wxPay result code = {}", result);
                            // The subject carries the bare result code. "0" maps to success with
                            // empty data, "-2" to the cancel code "340001", and any other value,
                            // e.g. "-1", to "000001".
                            if (TextUtils.equals(WX_CODE_SUCCESS, result)) {
                                invokeSuccessResult("");
                            } else if (TextUtils.equals(WX_CODE_CANCEL, result)) {
                                invokeFailureResult("340001",
                                        "用户操作取消");
                            } else {
                                invokeFailureResult("000001",
                                        "执行失败");
                            }
                        },
                        throwable -> {
                            UpUmengPluginLog.logger().error("UpWxPayAction wxPay exception", throwable);
                            invokeFailureResult("000001", "执行失败");
                        });
        UmWxResultNotifyManager.getInstance().setSubject(resultSubject);

        UpUmengPluginLog.logger().info("UpWxPayAction start wxPay payParam={}", wxPayParam.toString());
        PayReq payReq = new PayReq();
        // The fields are copied one for one. The same appId is also passed to wxPay separately
        // below.
        payReq.appId = wxPayParam.getAppId();
        payReq.nonceStr = wxPayParam.getNonceStr();
        payReq.packageValue = wxPayParam.getPackageValue();
        payReq.partnerId = wxPayParam.getPartnerId();
        payReq.prepayId = wxPayParam.getPrepayId();
        payReq.timeStamp = wxPayParam.getTimeStamp();
        payReq.sign = wxPayParam.getSign();

        UmProvider umProvider = UpUmengPluginManager.getInstance().getUmProvider();
        // A false return means the request was not sent, so the subject will not fire and the
        // failure must be reported here. On true, the reply is left to the subject.
        if (!umProvider.wxPay(activity, wxPayParam.getAppId(), payReq)) {
            UpUmengPluginLog.logger().error("UpWxPayAction wxPay request not sent");
            invokeFailureResult("000001", "执行失败");
        }
    }

    /**
     * Reads the lowercase keys "prepayid", "partnerid", "noncestr", "timestamp" and "sign" as
     * strings with no conversion, so a numeric timestamp such as 1600000000 becomes "1600000000".
     */
    private WxPayParam getWxPayParam(JSONObject arg) {
        WxPayParam wxPayParam = new WxPayParam();
        String prepayId = arg.optString("prepayid");
        String partnerId = arg.optString("partnerid");
        String nonceStr = arg.optString("noncestr");
        String timeStamp = arg.optString("timestamp");
        String sign = arg.optString("sign");

        wxPayParam.setTimeStamp(timeStamp);
        wxPayParam.setNonceStr(nonceStr);
        wxPayParam.setPrepayId(prepayId);
        wxPayParam.setPartnerId(partnerId);
        wxPayParam.setSign(sign);

        return wxPayParam;
    }

    /**
     * Checks the required fields in order, stops at the first empty one and logs which one failed.
     * partnerId and appId are not checked here.
     */
    private boolean checkParam(WxPayParam param) {
        if (TextUtils.isEmpty(param.getNonceStr())) {
            UpUmengPluginLog.logger().debug("UpWxPayAction wxPay NonceStr=null");
            return false;
        }
        if (TextUtils.isEmpty(param.getPackageValue())) {
            UpUmengPluginLog.logger().debug("UpWxPayAction wxPay package=null");
            return false;
        }
        if (TextUtils.isEmpty(param.getPrepayId())) {
            UpUmengPluginLog.logger().debug("UpWxPayAction wxPay PrepayId=null");
            return false;
        }
        if (TextUtils.isEmpty(param.getTimeStamp())) {
            UpUmengPluginLog.logger().debug("UpWxPayAction wxPay TimeStamp=null");
            return false;
        }
        if (TextUtils.isEmpty(param.getSign())) {
            UpUmengPluginLog.logger().debug("UpWxPayAction wxPay Sign=null");
            return false;
        }

        return true;
    }


    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
