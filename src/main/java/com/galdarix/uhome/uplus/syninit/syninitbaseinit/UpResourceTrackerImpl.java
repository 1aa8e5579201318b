/*
 * Defers resource install reports until the message queue of the constructing thread is idle.
 * reportInstallResult can be called from any thread and only enqueues a task. The idle handler
 * registered in the constructor runs those tasks, and each task turns the report into JSON, logs
 * it and sends it to GrowingIO as one event.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit;

import android.os.Looper;
import android.os.MessageQueue;

import com.growingio.android.sdk.collection.GrowingIO;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;
import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class UpResourceTrackerImpl implements UpResourceTracker {

    /**
     * A concurrent queue, because reporters and the idle handler can run on different threads.
     */
    private Queue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public UpResourceTrackerImpl() {
        // Runs at most one queued report per idle pass, so three waiting reports need three
        // separate idle passes. Returning true keeps the handler registered for the life of the
        // looper.
        MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (!queue.isEmpty()) {
                    Runnable runnable = queue.poll();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return true;
            }
        };

        // Attaches to the looper of the constructing thread, so the object must be built on a
        // thread that has one.
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    private static final String INSTALL_RESULT_EVENT_ID = "uplusResourceInstalled";

    @Override
    public void reportInstallResult(UpResourceReportInfo upResourceReportInfo) {
        queue.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    //将字段取出来存入json中
                    JSONObject data = new JSONObject();
                    // These keys are the field names the tracked event carries, and each value is
                    // copied directly from the report.
                    data.put("user_id", upResourceReportInfo.getUserId());
                    data.put("client_id", upResourceReportInfo.getClientId());
                    data.put("app_version", upResourceReportInfo.getAppVersion());
                    data.put("res_type", upResourceReportInfo.getResType());
                    data.put("res_name", upResourceReportInfo.getResName());
                    data.put("res_version", upResourceReportInfo.getResVersion());
                    data.put("is_preset", upResourceReportInfo.isPreset());
                    data.put("installed_time", upResourceReportInfo.getInstalledTime());
                    data.put("is_gray", upResourceReportInfo.isGray());

                    //上传之前记录data中的内容
                    UpResourceLog.logger().info("UpResourceTrackerImpl:{}", data);
                    //上报到growingIO
                    GrowingIO.getInstance().track(INSTALL_RESULT_EVENT_ID, data);
                } catch (JSONException e) {
                    //捕获异常，避免崩溃
                    UpResourceLog.logger().error("UpResourceReportInfo convert JSONObject fail", e);
                }
            }
        });
    }
}
