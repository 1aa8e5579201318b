/*
 * Implements UmProvider with no state of its own, so each call builds whatever SDK object it
 * needs. Social login and install checks go through the UMShareAPI instance obtained for the
 * passed activity. WeChat payment and mini-program launch each create a new IWXAPI, register the
 * caller's app id, and send one request. Platform credentials are read from whatever
 * PlatformConfig holds for the platform.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.UmProvider;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UmProviderImpl implements UmProvider {

    @Override
    public void socialLogin(Activity activity, SHARE_MEDIA platform, UMAuthListener umAuthListener) {
        //获取授权信息，（微信、QQ等第三方登录授权，获取个人信息，如昵称等）
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, umAuthListener);
    }

    @Override
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return UMShareAPI.get(activity).isInstall(activity, platform);
    }

    @Override
    public boolean wxPay(Activity activity, String appId, PayReq msg) {
        // The API is created without an app id here; the following registerApp call is what
        // supplies it before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        //将该app注册到微信
        api.registerApp(appId);
        // The SDK's sendReq boolean is returned as is; the payment outcome itself is not reported
        // through this return value.
        return api.sendReq(msg);
    }

    @Override
    public boolean pullUpWxMiniProgram(Activity activity, String appId, WXLaunchMiniProgram.Req req) {
        // Unlike wxPay, the app id is given both at creation and at registration.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        return api.sendReq(req);
    }


    @Override
    public String getPlatformAppId(SHARE_MEDIA platform) {
        return PlatformConfig.getPlatform(platform).getAppid();
    }

    @Override
    public String getPlatformAppSecret(SHARE_MEDIA platform) {
        return PlatformConfig.getPlatform(platform).getAppSecret();
    }


}
