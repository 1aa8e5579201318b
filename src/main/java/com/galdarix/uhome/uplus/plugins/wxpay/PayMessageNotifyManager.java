/*
 * Process-wide holder that relays a mini-program launcher result into the PublishSubject most
 * recently handed to it. The initialize method registers one launcher-result callback with
 * UmengFoundationManager, and setSubject installs the subject that the next result will complete.
 */
package com.galdarix.uhome.uplus.plugins.wxpay;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.umengfoundation.callback.WxLauncherResultCallBack;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.atomic.AtomicBoolean;

public class PayMessageNotifyManager {

    /**
     * Set on the first initialize call so that the callback is registered once; later calls only
     * log.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Each setSubject call replaces this, so only the most recently set subject receives the next
     * result.
     */
    private PublishSubject<String> subject;

    private PayMessageNotifyManager() {
    }

    public void setSubject(PublishSubject<String> subject) {
        this.subject = subject;
    }

    public static PayMessageNotifyManager getInstance() {
        return PayMessageNotifyManager.Singleton.INSTANCE;
    }

    public static void initialize() {
        getInstance().onInit();
    }

    private void onInit() {
        if (this.initialized.get()) {
            UpPluginLog.logger().info("PayMessageNotifyManager has already been initialized.");
        } else {
            this.initialized.set(true);
            //注册结果接收服务
            UmengFoundationManager.getInstance().appendLauncherResultCallBack(new WxLauncherResultCallBack() {
                @Override
                public void notifyWxResult(String result) {
                    // When no subject is set, the result is dropped. After one value the subject
                    // is completed and cleared, so it never sees a second result.
                    if (subject != null) {
                        UpPluginLog.logger().info("WxMessageNotifyManager notify={}", result);
                        subject.onNext(result);
                        subject.onComplete();
                        subject = null;
                    }
                }
            });
        }
    }

    private static class Singleton {

        private static final PayMessageNotifyManager INSTANCE = new PayMessageNotifyManager();
    }

}
