/*
 * Reports resource install results as "uplusResourceInstalled" events, but only when the thread is
 * idle. reportInstallResult queues a Runnable on a concurrent queue. An idle handler, registered
 * on the looper of the thread that constructed the tracker, runs one queued report each time that
 * looper goes idle; the report builds a map from the report info and passes it to UpEventTrace.
 * Download and A/B-test reports are accepted and ignored.
 */
package com.galdarix.uhome.sybird.baseInit;

import android.os.Looper;
import android.os.MessageQueue;

import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;
import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UpResourceTrackerImpl implements UpResourceTracker {

    private static final String INSTALL_RESULT_EVENT_ID = "uplusResourceInstalled";

    /**
     * A concurrent queue, so reports can be offered from any thread while the looper thread polls
     * them.
     */
    private Queue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public UpResourceTrackerImpl() {
        // Looper.myQueue() belongs to the current thread, so the tracker has to be constructed on
        // a thread that has a Looper, and queued work runs on that thread.
        MessageQueue.IdleHandler idleHandler = () -> {
            // Only one report runs per idle pass. With three queued, the looper must go idle three
            // times before all are sent.
            if (!queue.isEmpty()) {
                Runnable runnable = queue.poll();
                if (runnable != null) {
                    runnable.run();
                }
            }
            // Returning true keeps the handler registered for the life of the looper.
            return true;
        };
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    public void reportInstallResult(UpResourceReportInfo upResourceReportInfo) {
        // The report info is read only when the Runnable runs, so the event carries the field
        // values of that moment.
        queue.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    // 用户ID
                    map.put("user_id", upResourceReportInfo.getUserId());
                    // APP的客户端ID
                    map.put("client_id", upResourceReportInfo.getClientId());
                    // 客户端版本
                    map.put("app_version", upResourceReportInfo.getAppVersion());
                    // 资源类型
                    map.put("res_type", upResourceReportInfo.getResType());
                    // 资源名称
                    map.put("res_name", upResourceReportInfo.getResName());
                    // 安装的资源版本
                    map.put("res_version", upResourceReportInfo.getResVersion());
                    // 是否为预置资源
                    map.put("is_preset", upResourceReportInfo.isPreset());
                    // 安装完成时间
                    map.put("installed_time", upResourceReportInfo.getInstalledTime());
                    // 是否为灰度
                    map.put("is_gray", upResourceReportInfo.isGray());
                    UpResourceLog.logger().info("UpResourceTrackerImpl:{}", map);
                    UpEventTrace.trace(INSTALL_RESULT_EVENT_ID, map);
                } catch (Exception e) {
                    // A failure is logged and that single report is dropped. The idle handler goes
                    // on with the next one.
                    UpResourceLog.logger().error("UpResourceReportInfo convert map fail", e);
                }
            }
        });
    }

    @Override
    public void reportResDownloadTrack(UpResourceReportInfo info) {

    }

    @Override
    public void reportABTestTrack(UpResourceReportInfo info) {

    }
}
