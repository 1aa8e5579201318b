/*
 * Contract for the Umeng and WeChat operations the plugin needs: social login, install checks,
 * WeChat payment, mini-program launch, and platform credential lookup. UmProviderImpl implements
 * each with a direct SDK call.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.provider;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UmProvider {
    void socialLogin(Activity activity, SHARE_MEDIA platform, UMAuthListener umAuthListener);

    boolean isInstall(Activity activity, SHARE_MEDIA platform);

    /**
     * Returns the SDK's boolean for sending the request, not the payment outcome.
     */
    boolean wxPay(Activity activity, String appId, PayReq msg);

    boolean pullUpWxMiniProgram(Activity activity, String appId, WXLaunchMiniProgram.Req req);

    String getPlatformAppId(SHARE_MEDIA platform);

    String getPlatformAppSecret(SHARE_MEDIA platform);

}
