/*
 * A Handler that drives the upload loop. Each WHAT_TRIGGER_UPLOAD message starts uploader.upload()
 * on the io scheduler, and its result or error is delivered on the main thread. Either outcome
 * clears disposableRef and calls triggerNext. triggerNext posts the next message at once if a
 * trigger came in during the upload, or after uploadInterval if none did, so uploads repeat on
 * their own. disposableRef marks an upload in flight, and hasNewRequest remembers triggers that
 * arrive while one is running.
 */
package com.galdarix.uhome.uplus.page.trace.uploader;

import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 页面数据上送触发器
 */
public class PageTraceUploadTrigger extends Handler {

    /**
     * 默认的上送周期
     */
    public static final long AUTO_UPLOAD_INTERVAL = 10 * 60 * 1000L;

    private final PageTraceUploader uploader;

    /**
     * Delay in milliseconds before the next periodic upload. The default of 10 * 60 * 1000 gives
     * 600000 ms, which is ten minutes.
     */
    private long uploadInterval = AUTO_UPLOAD_INTERVAL;
    private final AtomicBoolean uploadEnabled;
    private final AtomicBoolean hasNewRequest;
    private final AtomicReference<Disposable> disposableRef;

    private static final int WHAT_TRIGGER_UPLOAD = 1;

    public PageTraceUploadTrigger(PageTraceUploader uploader) {
        this.uploader = uploader;
        this.uploadEnabled = new AtomicBoolean(true);
        this.hasNewRequest = new AtomicBoolean(false);
        this.disposableRef = new AtomicReference<>();
    }

    @Override
    public void handleMessage(Message msg) {
        // Clearing the queued messages stops the loop. After re-enabling, nothing runs again until
        // triggerUpload posts a new message.
        if (uploader == null || !uploadEnabled.get()) {
            removeMessages(WHAT_TRIGGER_UPLOAD);
            return;
        }
        // A non-null reference means an upload is still running, so at most one upload runs at a
        // time.
        if (disposableRef.get() == null) {
            Disposable disposable = uploader.upload()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        PageTraceLog.logger().debug("PageTrace.upload: {}", result);
                        disposableRef.set(null);
                        triggerNext();
                    }, throwable -> {
                        // UpException is logged through its toString, and any other throwable
                        // through its message.
                        if (!(throwable instanceof UpException)) {
                            PageTraceLog.logger().error("PageTrace.upload failed: " + throwable.getMessage(), throwable);
                        } else {
                            UpException upException = (UpException) throwable;
                            PageTraceLog.logger().error("PageTrace.upload failed: " + upException.toString(), upException);
                        }
                        disposableRef.set(null);
                        triggerNext();
                    });
            // Storing the disposable marks the upload as in flight until one of the callbacks
            // clears it.
            disposableRef.set(disposable);
        } else {
            // The trigger is recorded instead of starting a second upload, and triggerNext turns
            // it into an immediate message once the current upload ends.
            hasNewRequest.set(true);
        }
    }

    private void triggerNext() {
        // 已有待处理的上送消息时不再重复发送
        if (hasMessages(WHAT_TRIGGER_UPLOAD)) {
            return;
        }
        // compareAndSet consumes the flag, so any number of triggers during one upload cause
        // exactly one immediate follow-up.
        if (hasNewRequest.compareAndSet(true, false)) {
            sendEmptyMessage(WHAT_TRIGGER_UPLOAD);
        } else {
            sendEmptyMessageDelayed(WHAT_TRIGGER_UPLOAD, uploadInterval);
        }
    }

    /**
     * 触发一次页面数据上送
     */
    public void triggerUpload() {
        // Removing the queued message first makes a manual trigger replace the pending periodic
        // one, so the two don't both run.
        removeMessages(WHAT_TRIGGER_UPLOAD);
        sendEmptyMessage(WHAT_TRIGGER_UPLOAD);
    }

    public PageTraceUploader getUploader() {
        return uploader;
    }

    public void setEnabled(boolean enabled) {
        uploadEnabled.set(enabled);
    }

    /**
     * The new interval only applies when triggerNext next schedules a message. A delayed message
     * that is already queued keeps its old delay.
     */
    public void setUploadInterval(long uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

}
