/*
 * Listener that UmengFoundationManager calls with each pay answer; it can be removed again.
 */
package com.galdarix.uhome.umengfoundation.callback;

/**
 * 微信支付结果回调：WeChat's errCode (0 paid, -1 failed, -2 cancelled).
 */
public interface WxPayResultCallBack {

    void notifyWxPayResult(int errCode);
}
