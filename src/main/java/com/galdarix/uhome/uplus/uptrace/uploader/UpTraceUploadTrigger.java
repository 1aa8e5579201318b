/*
 * A Handler on the given looper that uploads stored trace records in batches of at most
 * QUERY_LIMIT. triggerUpload and triggerTimerUpload post a message only when the network is
 * available, an uploader exists, uploading was enabled through setEnabled (off by default) and no
 * upload is running. handleMessage then claims the uploading flag, reads the batch, fills empty
 * device and user fields from the provider, uploads it and marks it deleted on success. The
 * uploading flag is shared between those checks and the handler, and is released on empty data and
 * in both upload callbacks.
 */
package com.galdarix.uhome.uplus.uptrace.uploader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.uptrace.bean.EventTrace;
import com.galdarix.uhome.uplus.uptrace.database.UpTraceDatabase;
import com.galdarix.uhome.uplus.uptrace.monitor.NetWorkConnection;
import com.galdarix.uhome.uplus.uptrace.provider.UpTraceDataProvider;
import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpTraceUploadTrigger extends Handler {

    /**
     * Maximum records read per upload; a larger backlog is sent over several triggers.
     */
    public static final int QUERY_LIMIT = 100;

    private final UpTraceUploader uploader;

    private final NetWorkConnection connectionDelegate;

    private final UpTraceDatabase upTraceDatabase;
    private final UpTraceDataProvider provider;

    /**
     * Starts false, so nothing uploads until setEnabled(true) is called.
     */
    private final AtomicBoolean uploadEnabledRef;

    /**
     * True while a batch is in flight; the compare-and-set in handleMessage lets only one handler
     * run claim it.
     */
    private final AtomicBoolean uploadingRef;

    private static final int WHAT_TRIGGER_UPLOAD = 1;

    private static final int WHAT_TRIGGER_TIMER_UPLOAD = 2;

    /**
     * 30 000 ms, that is 30 seconds between timer triggers.
     */
    public static final long AUTO_UPLOAD_INTERVAL = 30_000L;

    private long uploadInterval = AUTO_UPLOAD_INTERVAL;

    public UpTraceUploadTrigger(
            UpTraceUploader uploader,
            Looper looper,
            NetWorkConnection connectionDelegate,
            UpTraceDatabase upTraceDatabase,
            UpTraceDataProvider provider
    )
    {
        super(looper);
        this.uploader = uploader;
        this.connectionDelegate = connectionDelegate;
        this.upTraceDatabase = upTraceDatabase;
        this.provider = provider;

        uploadEnabledRef = new AtomicBoolean(false);
        uploadingRef = new AtomicBoolean(false);
    }

    @Override
    public void handleMessage(Message msg) {

        // Messages of an unknown kind are dropped along with any queued copies of that kind.
        if (msg.what != WHAT_TRIGGER_UPLOAD && msg.what != WHAT_TRIGGER_TIMER_UPLOAD) {
            removeMessages(msg.what);
            return;
        }

        // If an upload is still running, this message is ignored rather than queued again.
        if (uploadingRef.compareAndSet(false, true)) {
            //查询数据库，获取将要上传的数据
            List<EventTrace> allEntities = upTraceDatabase.queryAll(false, QUERY_LIMIT);

            if (allEntities == null || allEntities.isEmpty()) {
                // Releases the flag and drops queued messages of this kind, since there is nothing
                // to send.
                uploadingRef.set(false);
                removeMessages(msg.what);
                return;
            }

            // Fills fields that were empty when stored with current provider values, changing the
            // listed objects just before they are sent.
            updateProviderTraceData(allEntities);

            //上传数据库中的数据
            uploader.upload(allEntities)
                    .subscribe(result -> {
                                UpTraceLog.logger().info("UpTrace.upload: {} {}", result, result.isSuccessful());

                                if (result.isSuccessful()) {
                                    // Only a success code marks the batch deleted; on a rejection
                                    // code or an error the records are not deleted.
                                    upTraceDatabase.logicDelete(allEntities);
                                }

                                uploadingRef.set(false);
                            },
                            t -> {
                                UpTraceLog.logger().error("UpTrace.upload failed: {}", t.getMessage());

                                uploadingRef.set(false);

                            }).dispose();
        }
    }

    /**
     * Skips null entries; only os, phone model, sim, net, location and user id are refilled, and
     * each only when null or empty according to TextUtils.isEmpty.
     */
    private void updateProviderTraceData(List<EventTrace> data) {
        for (EventTrace eventTrace : data) {

            if (eventTrace == null) {
                continue;
            }

            if (TextUtils.isEmpty(eventTrace.getOs())) {
                eventTrace.setOs(appendNonNull(provider.getOs()));
            }

            if (TextUtils.isEmpty(eventTrace.getPhoneModel())) {
                eventTrace.setPhoneModel(appendNonNull(provider.getAgent()));
            }

            if (TextUtils.isEmpty(eventTrace.getSim())) {
                eventTrace.setSim(appendNonNull(provider.getSim()));
            }

            if (TextUtils.isEmpty(eventTrace.getNet())) {
                eventTrace.setNet(appendNonNull(provider.getNet()));
            }

            if (TextUtils.isEmpty(eventTrace.getLocation())) {
                eventTrace.setLocation(appendNonNull(provider.getLocation()));
            }

            if (TextUtils.isEmpty(eventTrace.getUserId())) {
                eventTrace.setUserId(appendNonNull(provider.getUserId()));
            }
        }
    }

    //触发一次上传
    public void triggerUpload() {
        // Drops any pending immediate trigger first, so repeated calls before the looper runs
        // collapse into one message.
        removeMessages(WHAT_TRIGGER_UPLOAD);
        if (conditionForUpload()) {
            sendEmptyMessage(WHAT_TRIGGER_UPLOAD);
        }
    }

    public void setEnabled(boolean enabled) {
        this.uploadEnabledRef.set(enabled);
    }

    // 定时上传
    public void triggerTimerUpload() {
        if (conditionForUpload()) {
            sendEmptyMessage(WHAT_TRIGGER_TIMER_UPLOAD);
        }

        // Each call also posts a follow-up call after uploadInterval, so one call keeps the timer
        // repeating even while uploads are disabled or the network is down.
        postDelayed(this::triggerTimerUpload, uploadInterval);
    }

    //上传条件
    private boolean conditionForUpload() {
        // All conditions must hold, so with the network down or an upload running no message is
        // posted; handleMessage repeats the uploading check atomically.
        return connectionDelegate != null && connectionDelegate.isAvailable()
                && uploader != null
                && uploadEnabledRef.get()
                && !uploadingRef.get()
                ;
    }

    /**
     * Turns null into "" so refilled fields are never set to null.
     */
    private String appendNonNull(String value) {
        return value == null ? "" : value;
    }
}
