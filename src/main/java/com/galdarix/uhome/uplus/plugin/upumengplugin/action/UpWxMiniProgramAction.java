/*
 * Opens a WeChat mini program and reports the result it sends back. execute validates the id,
 * subscribes a PublishSubject, registers it with UmWxResultNotifyManager, then builds a
 * WXLaunchMiniProgram.Req and asks the UmProvider to launch it. The reply arrives asynchronously
 * when a JSON string is pushed into that subject, and is handled on the main thread. A launch that
 * throws is reported as a failure at once.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UmWxResultNotifyManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.UmProvider;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import org.json.JSONObject;

public class UpWxMiniProgramAction extends UpUmengPluginAction {

    public static final String ACTION_NAME = "pullUpMiniProgramForUmPlugin";

    private static final String MINI_RELEASE_TYPE = "0";

    private static final String MINI_TEST_TYPE = "1";

    private static final String MINI_PREVIEW_TYPE = "2";

    public UpWxMiniProgramAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject arg, Activity activity) {
        super.execute(action, arg, activity);
        UpUmengPluginLog.logger().debug("UpWxMiniProgramAction execute argument is {}", arg);
        String userName = arg.optString("miniProgramId");
        // The type defaults to "0". The switch below handles only "1" and "2", so "0" or any other
        // value leaves miniprogramType at the request's own default.
        String type = arg.optString("miniProgramType", "0");
        // An absent or empty "miniProgramId" gives the illegal-parameter reply with code "000002".
        if (TextUtils.isEmpty(userName)) {
            invokeIllegalParamResult("000002", arg.toString());
            return;
        }

        // The manager is initialized and the subscribed subject is stored before the launch, so a
        // result that comes back already has a receiver.
        UmWxResultNotifyManager.initialize();

        PublishSubject<String> resultSubject = PublishSubject.create();
        // 事件预订
        resultSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            UpUmengPluginLog.logger().info("UpWxMiniProgramAction wxPay result code = {}", result);
                            // A missing "errCode" counts as "-1", so only an explicit "0"
                            // succeeds, returning "extraData" (or "" when absent). A string that
                            // is not valid JSON throws here and ends in the error handler's
                            // failure reply.
                            JSONObject resultObject = new JSONObject(result);
                            String errCode = resultObject.optString("errCode","-1");
                            if (WX_CODE_SUCCESS.equals(errCode)) {
                                invokeSuccessResult(resultObject.optString("extraData"));
                            }else {
                                invokeFailureResult("000001", "执行失败");
                            }
                        },
                        throwable -> {
                            UpUmengPluginLog.logger().error("UpWxMiniProgramAction wxPay exception", throwable);
                            invokeFailureResult("000001", "执行失败");
                        });
        UmWxResultNotifyManager.getInstance().setSubject(resultSubject);

        //跳转小程序
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        String path = arg.optString("path");
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        switch (type) {
            case MINI_TEST_TYPE:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                break;
            case MINI_PREVIEW_TYPE:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                break;
            default:
        }
        // If the appId lookup under WX_KEY comes back empty, it falls back to DEFAULT_WX_APP_ID
        // and logs an error, and the launch still goes ahead.
        String appId = UpUmengPluginManager.getInstance().getAppUtilsProvider().getAppId(WX_KEY);
        if (TextUtils.isEmpty(appId)) {
            UpUmengPluginLog.logger().error("UpWxMiniProgramAction appId is null,used default value!");
            appId = DEFAULT_WX_APP_ID;
        }
        UmProvider umProvider = UpUmengPluginManager.getInstance().getUmProvider();
        // Only a thrown exception reports failure here; a normal return sends nothing and leaves
        // the reply to the subject.
        try {
            umProvider.pullUpWxMiniProgram(activity, appId,req);
        } catch (Exception e) {
            UpUmengPluginLog.logger().error("UpWxMiniProgramAction pullUpWxMiniProgram exception",e);
            invokeFailureResult("000001", "执行失败");
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
