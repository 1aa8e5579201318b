/*
 * Listener that UmengFoundationManager calls with each mini program answer.
 */
package com.galdarix.uhome.umengfoundation.callback;

/**
 * 微信小程序返回结果回调：a JSON text with errCode and the mini program's extraData.
 */
public interface WxLauncherResultCallBack {

    void notifyWxResult(String result);
}
