package com.galdarix.uhome.uplus.plugins.wxpay;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public interface UpWxPayDelegate {

    /**
     * H5-微信支付
     *
     * @param param 微信支付参数
     * @param baseCallback 回调
     */
    void wxPay(Activity activity, WxPayParam param, UpBaseCallback<String> baseCallback);

    /**
     * launchWxMiniProgram-微信小程序
     *
     * @param baseCallback  回调
     */
    void launchWxMiniProgram(Activity activity, String miniProgramId, String path, UpBaseCallback<String> baseCallback);
}
