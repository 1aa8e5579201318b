/*
 * Starts WeChat payments and WeChat mini-program launches from a page and turns their asynchronous
 * outcomes into UpBaseResult callbacks. The wxPay method validates the payment parameters,
 * registers a one-shot pay-result listener with UmengFoundationManager, then sends a PayReq
 * through the WeChat open SDK. The launchWxMiniProgram method subscribes a fresh PublishSubject on
 * the main thread and hands it to PayMessageNotifyManager, which feeds it the launcher result;
 * only then does it send the launch request. Both methods read the WeChat app id from app metadata
 * under WX_APPID.
 */
package com.galdarix.uhome.uplus.plugins.wxpay;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.umengfoundation.callback.WxPayResultCallBack;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import org.json.JSONObject;

/**
 * UpWxPayPlugin
 */
public class UpWxPayPlugin extends UpPluginBase implements UpWxPayDelegate {

    private static final String WX_KEY = "WX_APPID";
    public static final String INFO_ERROR = "可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。";
    public static final String INFO_ERROR1 = "非法参数错误";
    public static final String INFO_ERROR2 = "无需处理。发生场景：用户不支付了，点击取消，返回APP。";
    public static final String INFO_ERROR3 = "微信小程序拉起失败code=";
    /**
     * CODE_ERROR marks an error reported by the SDK, CODE_ERROR1 marks missing or empty input, and
     * CODE_ERROR2 marks any other pay result code.
     */
    public static final String CODE_ERROR = "000001";
    public static final String CODE_ERROR1 = "000002";
    public static final String CODE_ERROR2 = "340001";

    @Override
    public void wxPay(Activity activity, WxPayParam param, UpBaseCallback<String> baseCallback) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("content_type", "微信");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The trace event is sent before any validation, so it is recorded even when the call
        // later fails.
        UpPluginTrace.getInstance().gioTraceWithType("MB17882", obj);

        String appId ;
        appId = AppUtils.getMetaDataByKey(WX_KEY);
        UpPluginLog.logger().error("wxPay config appId ={}",appId);
        // Only a non-empty metadata app id overrides the one already in param. Otherwise param
        // keeps its own app id, which checkParam then requires to be non-empty.
        if (param == null || TextUtils.isEmpty(appId)) {
            UpPluginLog.logger().error("wxPay appId may be not config,used default value!");
        } else {
            param.setAppId(appId);
        }
        // A null param also fails here because checkParam rejects it, so the param dereferences
        // further down never see null.
        if (!checkParam(param)) {
            UpPluginLog.logger().info("wxPay 参数校验失败");
            UpBaseResult wxFailResult = createFailureResult(CODE_ERROR1, INFO_ERROR1);
            invokeCallback(wxFailResult, baseCallback);
            return;
        }
        // Result code 0 becomes a success carrying "0", and -1 becomes CODE_ERROR with INFO_ERROR.
        // Any other code, for example -2, becomes CODE_ERROR2 with INFO_ERROR2.
        final WxPayResultCallBack callBack = new WxPayResultCallBack() {
            @Override
            public void notifyWxPayResult(int errCode) {
                String code = String.valueOf(errCode);
                UpPluginLog.logger().info("UpWxPayPlugin code={}", code);
                if ("0".equals(code)) {
                    UpBaseResult wxSuccessResult = UpWxPayPlugin.this.createSuccessResult(code);
                    invokeCallback(wxSuccessResult, baseCallback);
                } else if ("-1".equals(code)) {
                    UpBaseResult wxFailResult = createFailureResult(CODE_ERROR, INFO_ERROR);
                    invokeCallback(wxFailResult, baseCallback);
                } else {
                    UpBaseResult wxFailResult = createFailureResult(CODE_ERROR2, INFO_ERROR2);
                    invokeCallback(wxFailResult, baseCallback);
                }
                // The listener unregisters itself after handling one result, so it reacts to a
                // single payment outcome.
                UmengFoundationManager.getInstance().removePayResultCallBack(this);
            }
        };
        // Registered before sendReq, so a result that comes back quickly still finds the listener.
        UmengFoundationManager.getInstance().appendPayResultCallBack(callBack);

        UpPluginLog.logger().info("wxPay payParam={}", param.toString());
        PayReq req = new PayReq();
        req.appId = param.getAppId();
        req.nonceStr = param.getNonceStr();
        req.packageValue = param.getPackageValue();
        req.partnerId = param.getPartnerId();
        req.prepayId = param.getPrepayId();
        req.timeStamp = param.getTimeStamp();
        req.sign = param.getSign();

        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(param.getAppId());
        api.sendReq(req);
    }

    @Override
    public void launchWxMiniProgram(Activity activity, String miniProgramId, String path, UpBaseCallback<String> baseCallback) {

        // A null or empty id fails at once with CODE_ERROR1, before any listener or subject is set
        // up.
        if (TextUtils.isEmpty(miniProgramId)) {
            UpPluginLog.logger().info("launchWxMiniProgram miniProgramId is null");
            UpBaseResult wxFailResult = createFailureResult(CODE_ERROR1, INFO_ERROR1);
            invokeCallback(wxFailResult, baseCallback);
            return;
        }

        // Ensures the manager's launcher callback is registered; repeat calls only log.
        PayMessageNotifyManager.initialize();
        // A PublishSubject replays nothing, so it is subscribed before it is handed to the manager
        // and before sendReq. A result emitted earlier would be lost.
        final PublishSubject<String> subject = PublishSubject.create();
        subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String message) throws Exception {
                        // If the activity is finishing or destroyed, the result is logged and
                        // dropped and the callback is not invoked.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            UpPluginLog.logger().error("launchWxMiniProgram activity.isFinishing() code={}", message);
                            return;
                        }
                        UpPluginLog.logger().info("launchWxMiniProgram code={}", message);
                        // A message that is not valid JSON throws here. RxJava then routes the
                        // exception to the error consumer below, which reports an unknown result.
                        JSONObject jsonObject = new JSONObject(message);
                        // A missing errCode counts as "-1". Code 0 yields a success carrying
                        // extraData, which is empty when absent. Any other code, such as "-3",
                        // fails with CODE_ERROR and INFO_ERROR3 followed by -3.
                        String errCode = jsonObject.optString("errCode", "-1");
                        if ("0".equals(errCode)) {
                            String extraData = jsonObject.optString("extraData");
                            UpBaseResult wxSuccessResult = createSuccessResult(extraData);
                            invokeCallback(wxSuccessResult, baseCallback);
                        } else {
                            UpBaseResult wxFailResult = createFailureResult(CODE_ERROR, INFO_ERROR3 + errCode);
                            invokeCallback(wxFailResult, baseCallback);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpPluginLog.logger().info("launchWxMiniProgram exception={}", throwable);
                        UpBaseResult wxFailResult = createUnknownResult(throwable.getMessage());
                        invokeCallback(wxFailResult, baseCallback);
                    }
                });
        // Installing this subject replaces any earlier one, so only this latest launch receives
        // the next launcher result.
        PayMessageNotifyManager.getInstance().setSubject(subject);

        String appId = AppUtils.getMetaDataByKey(WX_KEY);
        // Without a metadata app id, the static WxPayParam.appId is used instead.
        if (TextUtils.isEmpty(appId)) {
            UpPluginLog.logger().error("launchWxMiniProgram config appId is null,used default value!");
            appId = WxPayParam.appId;
        }
        UpPluginLog.logger().info("launchWxMiniProgram appId={},miniProgramId={},path={}", appId, miniProgramId, path);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        // An empty path leaves req.path unset rather than sending an empty string.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        // If sendReq throws, the failure is reported straight away as an unknown result through
        // the same callback.
        try {
            api.sendReq(req);
        } catch (Exception exception) {
            UpPluginLog.logger().error("launchWxMiniProgram api.sendReq exception", exception);
            UpBaseResult wxFailResult = createUnknownResult(exception.getMessage());
            invokeCallback(wxFailResult, baseCallback);
        }
    }

    /**
     * Returns true only when param is non-null and all seven payment fields are non-empty. The
     * first failing field is logged and ends the check.
     */
    private boolean checkParam(WxPayParam payParam) {
        if (payParam == null) {
            UpPluginLog.logger().info("wxPay payParam=null");
            return false;
        } else if (TextUtils.isEmpty(payParam.getAppId())) {
            UpPluginLog.logger().info("wxPay appid=null");
            return false;
        } else if (TextUtils.isEmpty(payParam.getNonceStr())) {
            UpPluginLog.logger().info("wxPay NonceStr=null");
            return false;
        } else if (TextUtils.isEmpty(payParam.getPackageValue())) {
            UpPluginLog.logger().info("wxPay package=null");
            return false;
        } else if (TextUtils.isEmpty(payParam.getPartnerId())) {
            UpPluginLog.logger().info("wxPay PartnerId=null");
            return false;
        } else if (TextUtils.isEmpty(payParam.getPrepayId())) {
            UpPluginLog.logger().info("wxPay PrepayId=null");
            return false;
        } else if (TextUtils.isEmpty(payParam.getTimeStamp())) {
            UpPluginLog.logger().info("wxPay TimeStamp=null");
            return false;
        } else if (TextUtils.isEmpty(payParam.getSign())) {
            UpPluginLog.logger().info("wxPay Sign=null");
            return false;
        }
        return true;
    }

}
