/*
 * Singleton that forwards results from platform callbacks to the RxJava PublishSubject a page has
 * set. UpUmengPluginManager's pay callback feeds notifyWxResult and its launcher callback feeds
 * notifyLaunchMiniProgramResult; each emits one value and completes. With no subject set,
 * notifications are dropped.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin;

import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;

import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 不在微信包名, 发送结果后通知页面接收, 用于 拉起微信支付
 */
public class UmWxResultNotifyManager {

    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Stays referenced after it completes, and a completed PublishSubject ignores further onNext,
     * so each request needs a fresh subject via setSubject.
     */
    private PublishSubject<String> subject;

    private UmWxResultNotifyManager() {
    }

    public void setSubject(PublishSubject<String> subject) {
        this.subject = subject;
    }

    private static class Singleton {
        private static final UmWxResultNotifyManager INSTANCE = new UmWxResultNotifyManager();
    }

    public static UmWxResultNotifyManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize() {
        UmWxResultNotifyManager.getInstance().onInit();
    }

    /**
     * Only flips the flag and logs, leaving the subject untouched; repeated calls just log.
     */
    private void onInit() {
        if (this.initialized.get()) {
            UpUmengPluginLog.logger().debug("UmWxResultNotifyManager has already been initialized");
            return;
        }

        UpUmengPluginLog.logger().debug("UmWxResultNotifyManager start initialized");

        initialized.set(true);
    }

    public void notifyWxResult(int notify) {
        // The int code is sent as its decimal string, for example 0 becomes "0".
        String result = String.valueOf(notify);
        if (subject != null) {
            UpUmengPluginLog.logger().debug("UmWxResultNotifyManager notify={}", result);
            subject.onNext(result);
            subject.onComplete();
        }
    }

    public void notifyError() {
        if (subject != null) {
            UpUmengPluginLog.logger().debug("UmWxResultNotifyManager notify error");
            // A message-less Exception ends the stream with an error instead of a value.
            subject.onError(new Exception());
        }
    }

    public void notifyLaunchMiniProgramResult(String notify) {
        if (subject != null) {
            UpUmengPluginLog.logger().info("WxMessageNotifyManager notify={}", notify);
            subject.onNext(notify);
            subject.onComplete();
        }
    }
}
