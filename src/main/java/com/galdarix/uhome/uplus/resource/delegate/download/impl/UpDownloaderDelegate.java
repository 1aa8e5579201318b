/*
 * Wraps the downloader to download one link at a time, adding retries, cancellation and
 * per-download statistics, and reports the final outcome to the caller's callback. create() runs
 * retryDownload() on the calling thread: each attempt builds a downloader record with its own
 * listener, and the loop polls two shared flags that the listener's callbacks set. Callbacks then
 * pass through the shared listener, which finds the handle by link in the handles map and forwards
 * to its callback. The connection and background monitors append network and background snapshots
 * to every handle still in that map, and cancel() marks a handle so a pending retry stops.
 */
package com.galdarix.uhome.uplus.resource.delegate.download.impl;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.Uri;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.downloader.UpDownloadException;
import com.galdarix.uhome.uplus.downloader.UpDownloadListener;
import com.galdarix.uhome.uplus.downloader.UpDownloadRecord;
import com.galdarix.uhome.uplus.downloader.UpDownloader;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.connection.impl.UpConnectionListener;
import com.galdarix.uhome.uplus.resource.delegate.connection.impl.UpConnectionMonitor;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadBackgroundRunInfo;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadBlockInfo;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadCallback;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadHandle;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadNetInfo;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceRunInBackgroundListener;

import java.io.File;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dns;
import okhttp3.logging.HttpLoggingInterceptor;

public class UpDownloaderDelegate implements UpDownloadDelegate {

    private final UpDownloader downloader;

    /**
     * Active handles keyed by link; a second create() for the same link replaces the entry, so
     * callbacks for that link reach the newer handle.
     */
    private final Map<String, UpDownloaderHandle> handles = new ConcurrentHashMap<>();
    /**
     * Handles cancelled by cancel(); the weak keys do not keep a handle alive, and the retry loop
     * removes its own entry after each delay.
     */
    private final Set<UpDownloaderHandle> cancelledHandles =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<UpDownloaderHandle, Boolean>()));
    private final UpConnectionListener upConnectionListener = new UpConnectionListener(){
        @Override
        public void onConnectionChanged(Context context, boolean isConnected, NetworkInfo networkInfo) {
            // Appends a fresh network snapshot to every tracked handle, which may be null when the
            // connection delegate is not an UpConnectionMonitor.
            for (String key : handles.keySet()) {
                UpDownloaderHandle handle = handles.get(key);
                if (handle != null) {
                    handle.addUpDownloadNetInfo(getCurrentDownloadNetInfo());
                }
            }
        }
    };

    private boolean isInBackground;
    private final UpResourceRunInBackgroundListener runInBackgroundListener = new UpResourceRunInBackgroundListener() {
        @Override
        public void onInBackgroundStateChanged(boolean info) {
            // Kept so that create() can stamp new handles with the current background state.
            isInBackground = info;

            UpDownloadBackgroundRunInfo backgroundRunInfo = new UpDownloadBackgroundRunInfo();
            backgroundRunInfo.setIfBackgroundRun(info);
            backgroundRunInfo.setBackgroundRunTime(System.currentTimeMillis());

            // One snapshot object is shared by all tracked handles.
            for (String key : handles.keySet()) {
                UpDownloaderHandle handle = handles.get(key);
                if (handle != null) {
                    handle.addUpDownloadBackgroundRunInfo(backgroundRunInfo);
                }
            }
        }
    };

    /**
     * Limits used to clamp the setters; counts are extra attempts after the first, delays are
     * seconds.
     */
    private static final int MIN_RETRY_COUNT = 0;
    private static final int MAX_RETRY_COUNT = 5;
    private static final int MIN_RETRY_DELAY = 0;
    private static final int MAX_RETRY_DELAY = 60;//second
    private static final int DEFAULT_RETRY_DELAY = 5;//second
    private final AtomicInteger requestRetryCount;
    private final AtomicInteger requestRetryDelay;

    public UpDownloaderDelegate(Context context, Dns dns) {
        this.downloader = UpDownloader.initialize(context, dns, HttpLoggingInterceptor.Level.BASIC);

        // Zero extra attempts by default, so a download is tried once until setDownloadRetryCount
        // is called.
        this.requestRetryCount = new AtomicInteger(0);
        this.requestRetryDelay = new AtomicInteger(DEFAULT_RETRY_DELAY);

        // Network change events come only when the injected connection delegate is an
        // UpConnectionMonitor.
        ConnectionDelegate connectionDelegate = UpResourceInjection.getInstance().getConnectionDelegate();
        if (connectionDelegate instanceof UpConnectionMonitor) {
            ((UpConnectionMonitor)connectionDelegate).addConnectionListener(upConnectionListener);
        }

        UpResourceInjection.getInstance().getRunInBackgroundMonitor().addListener(this.runInBackgroundListener);
    }

    //当前下载网络状态
    private UpDownloadNetInfo getCurrentDownloadNetInfo() {
        ConnectionDelegate connectionDelegate = UpResourceInjection.getInstance().getConnectionDelegate();
        if (connectionDelegate instanceof UpConnectionMonitor) {
            return ((UpConnectionMonitor) connectionDelegate).getCurrentDownloadNetInfo();
        }
        return  null;
    }

    @Override
    public UpDownloadHandle create(String link, String dirPath, String fileName, UpDownloadCallback callback) {
        UpDownloaderHandle handle = new UpDownloaderHandle(link, callback);

        UpDownloadBackgroundRunInfo backgroundRunInfo = new UpDownloadBackgroundRunInfo();
        backgroundRunInfo.setIfBackgroundRun(this.isInBackground);
        backgroundRunInfo.setBackgroundRunTime(System.currentTimeMillis());

        handle.addUpDownloadBackgroundRunInfo(backgroundRunInfo);

        // Each download gets its own copy of the retry budget, so later setter calls do not change
        // it.
        AtomicInteger retryTime = new AtomicInteger(this.requestRetryCount.get());
        // Blocks until the retry loop ends, so create() returns only after a final success, cancel
        // or failure has been seen.
        retryDownload(retryTime, dirPath, fileName, handle);
        return handle;
    }

    /**
     * No-op: create() already starts and runs the download.
     */
    @Override
    public void start(UpDownloadHandle handle) {
        // 下载已在create中开始
    }

    @Override
    public void cancel(final UpDownloadHandle handle) {
        if (handle instanceof UpDownloaderHandle) {
            UpDownloaderHandle h = (UpDownloaderHandle)handle;
            UpDownloadRecord record = h.getRecord();

            // Marked before removal so a retry loop sleeping in retryDelay() sees the mark and
            // stops instead of starting another attempt.
            this.cancelledHandles.add(h);
            this.downloader.removeRecord(record);

            // With the handle gone from the map, later downloader callbacks for this link no
            // longer reach the caller.
            this.removeHandle(h.getLink());
        }
    }

    @Override
    public void setDownloadRetryCount(int count) {
        // Clamps to 0..5, e.g. -3 becomes 0 and 9 becomes 5.
        int retryCount = Math.min(Math.max(count, MIN_RETRY_COUNT), MAX_RETRY_COUNT);
        this.requestRetryCount.set(retryCount);
    }

    @Override
    public void setDownloadRetryDelay(int delay) {//second-delay
        // Clamps to 0..60 seconds, e.g. 90 becomes 60.
        int retryDelay = Math.min(Math.max(delay, MIN_RETRY_DELAY), MAX_RETRY_DELAY);
        this.requestRetryDelay.set(retryDelay);
    }

    private void putHandle(String link, UpDownloaderHandle handle){
        //直接添加download net info
        handle.addUpDownloadNetInfo(getCurrentDownloadNetInfo());
        this.handles.put(link, handle);
    }

    private void removeHandle(String link){
        this.handles.remove(link);
    }

    private UpDownloaderHandle getHandleByLink(String link){
        return this.handles.get(link);
    }

    private interface CallbackFunction{
        void call(UpDownloadRecord record, UpDownloaderHandle handle,
                  UpDownloadCallback callback);
    }

    private void invokeCallback(UpDownloadRecord record, CallbackFunction f){
        // Routes by the record's source URI, which must equal the link used as the map key; with
        // no handle or no callback the event is dropped.
        UpDownloaderHandle handle = this.getHandleByLink(record.getSourceUri());
        if(handle != null){
            UpDownloadCallback callback = handle.getCallback();
            if(callback != null){
                f.call(record, handle, callback);
            }
        }
    }

    private void invokeDownloadRecordToHandle(UpDownloadRecord record) {
        if (record == null) {
            UpResourceLog.logger().error("invokeDownloadRecord is null!");
            return;
        }

        UpDownloaderHandle handle = this.getHandleByLink(record.getSourceUri());
        if (handle != null) {
            // Overwritten on each final callback, so the end time and size reflect the last
            // attempt.
            handle.setEndDownloadTime(System.currentTimeMillis());
            handle.setFileSize(record.getSourceSize());
        }
    }

    private void retryDelay() {
        try {
            // Delay is in seconds, e.g. 5 gives a 5000 ms sleep; an interrupt is logged and the
            // retry still goes ahead.
            Thread.sleep(this.requestRetryDelay.get() * 1000);
        } catch (InterruptedException e) {
            UpResourceLog.error(e);
        }
    }

    private UpDownloadListener listener = new UpDownloadListener() {
        @Override
        public void onTaskPause(UpDownloadRecord record) {
        }

        @Override
        public void onTaskStart(UpDownloadRecord record) {
            UpResourceLog.logger().info("record='{}'", record);
            invokeCallback(record, new CallbackFunction() {
                @Override
                public void call(UpDownloadRecord record, UpDownloaderHandle handle,
                                 UpDownloadCallback callback){
                    callback.onTaskStart(handle);
                }
            });
        }

        @Override
        public void onTaskCancel(UpDownloadRecord record) {
            UpResourceLog.logger().info("record='{}'", record);
            invokeCallback(record, new CallbackFunction() {
                @Override
                public void call(UpDownloadRecord record, UpDownloaderHandle handle,
                                 UpDownloadCallback callback){
                    callback.onTaskCancel(handle);
                }
            });
        }

        @Override
        public void onTaskFailure(UpDownloadRecord record, final Throwable throwable) {
            UpResourceLog.logger().info("record='{}'", record);
            invokeCallback(record, new CallbackFunction() {
                @Override
                public void call(UpDownloadRecord record, UpDownloaderHandle handle,
                                 UpDownloadCallback callback){
                    callback.onTaskFailure(handle, throwable);
                }
            });

            // Removed after the final failure so later network or background changes no longer
            // touch this handle.
            removeHandle(record.getSourceUri());
        }

        @Override
        public void onTaskSuccess(UpDownloadRecord record) {
            UpResourceLog.logger().info("record='{}'", record);

            invokeCallback(record, new CallbackFunction() {
                @Override
                public void call(UpDownloadRecord record, UpDownloaderHandle handle,
                                 UpDownloadCallback callback) {
                    callback.onTaskSuccess(handle);
                }
            });

            removeHandle(record.getSourceUri());
        }

        /**
         * 当下载任务执行过程中的下载进度发生变更时的回调。
         */
        @Override
        public void onProgressChanged(UpDownloadRecord record, final int progress) {
            UpResourceLog.logger().info("record='{}'", record);
            invokeCallback(record, new CallbackFunction() {
                @Override
                public void call(UpDownloadRecord record, UpDownloaderHandle handle,
                                 UpDownloadCallback callback){
                    callback.onProgressChanged(handle, progress);
                }
            });
        }
    };

    private void updateDownloadBlockInfo(UpDownloadBlockInfo upDownloadBlockInfo, boolean blockResult, String blockFailedReason, UpDownloadRecord record) {
        upDownloadBlockInfo.setBlockResult(blockResult);
        upDownloadBlockInfo.setBlockFailedReason(blockFailedReason);
        upDownloadBlockInfo.setBlockEndTime(System.currentTimeMillis());
        upDownloadBlockInfo.setBlockSize(record.getBlockSize());
    }

    private void recordResourceIP(UpDownloaderHandle handle) {
        // Resolves the link's host with the HTTP DNS from UpCloud and stores the first address; an
        // empty result leaves the IP unset and any exception is printed and ignored.
        String URL = handle.getLink();
        String host = Uri.parse(URL).getHost();

        UpResourceLog.logger().info("host:{}", host);

        try {
            Dns httpDns = UpCloud.getInstance().getHttpDns();
            if (httpDns != null) {
                List<InetAddress> res = httpDns.lookup(host);

                if (res.size() > 0) {
                    InetAddress address = res.get(0);

                    handle.setResourceIP(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void retryDownload(AtomicInteger retryTime, String dirPath, String fileName, UpDownloaderHandle handle) {
        // successStatus is true while an attempt is running and is cleared by the attempt's final
        // callback; finish ends the loop for good.
        AtomicBoolean successStatus = new AtomicBoolean();
        AtomicBoolean finish = new AtomicBoolean();
        handle.setStartDownloadTime(System.currentTimeMillis());

        // Counts retries only, not the first attempt, and is copied into the handle's retry count.
        AtomicInteger reTryCount = new AtomicInteger(0);

        //retry count 小于 0，不再尝试
        recordResourceIP(handle);
        // Loops while an attempt is running or budget remains; with a budget of 2 it makes
        // attempts at 2, 1 and 0, so three in total, and stops once the count reaches -1.
        while (!finish.get() && (successStatus.get() || retryTime.get() >= 0)) {
            // While successStatus stays true this branch is skipped and the loop keeps polling
            // until a callback clears it.
            if (!successStatus.get()) {
                successStatus.set(true);

                UpResourceLog.logger().info("retryDownload--retryTime:{},filename:{}", retryTime, fileName);

                // True only before the first decrement, because retryTime starts equal to the
                // configured retry count.
                boolean firstDownload = (retryTime.get() == this.requestRetryCount.get());
                if (!firstDownload) {
                    handle.setReTryCount(reTryCount.incrementAndGet());
                    this.retryDelay();
                    // A cancel that arrived during the delay ends the loop here without starting
                    // another attempt.
                    if (this.cancelledHandles.remove(handle)) {
                        finish.set(true);
                        continue;
                    }
                }

                // Every attempt gets its own block record, filled in by that attempt's final
                // callback.
                final UpDownloadBlockInfo upDownloadBlockInfo = new UpDownloadBlockInfo();
                upDownloadBlockInfo.setBlockStartTime(System.currentTimeMillis());
                handle.addUpDownloadBlockInfo(upDownloadBlockInfo);

                // Captured per attempt so its failure callback knows whether this was the last
                // try, e.g. -1 after the third of three attempts.
                int finalRetryTime = retryTime.decrementAndGet();
                // Stored before the download starts: a quick download reports back from its own
                // thread, and its callback is routed through this map.
                putHandle(handle.getLink(), handle);
                handle.setRecord(this.downloader.createRecord(Uri.parse(handle.getLink()), new File(dirPath), fileName, null, new UpDownloadListener() {
                    @Override
                    public void onTaskStart(UpDownloadRecord record) {
                        //只需要第一次被回调
                        if (firstDownload) {
                            UpDownloaderDelegate.this.listener.onTaskStart(record);
                        }
                    }

                    @Override
                    public void onTaskPause(UpDownloadRecord record) {
                        //暂时不需要处理
                        UpDownloaderDelegate.this.listener.onTaskPause(record);
                    }

                    @Override
                    public void onTaskCancel(UpDownloadRecord record) {
                        // A cancel ends the loop even if retry budget remains.
                        finish.set(true);
                        successStatus.set(false);
                        invokeDownloadRecordToHandle(record);

                        updateDownloadBlockInfo(upDownloadBlockInfo, false, "task canceled", record);
                        UpDownloaderDelegate.this.listener.onTaskCancel(record);
                    }

                    @Override
                    public void onTaskFailure(UpDownloadRecord record, Throwable throwable) {
                        successStatus.set(false);

                        updateDownloadBlockInfo(upDownloadBlockInfo, false, throwable.getMessage(), record);
                        if (throwable instanceof UpDownloadException) {
                            int code = ((UpDownloadException) throwable).getErrorCode();
                            // An error code of 400 ends retrying at once.
                            if (code == 400) {
                                finish.set(true);
                            }
                        }
                        //直到下载完成或下载最终失败，再回调给业务层
                        if (finish.get() || finalRetryTime < 0) {
                            invokeDownloadRecordToHandle(record);
                            UpDownloaderDelegate.this.listener.onTaskFailure(record, throwable);
                        }
                    }

                    @Override
                    public void onTaskSuccess(UpDownloadRecord record) {
                        // Clearing successStatus together with finish lets the polling loop exit.
                        finish.set(true);
                        successStatus.set(false);

                        updateDownloadBlockInfo(upDownloadBlockInfo, true, "", record);
                        invokeDownloadRecordToHandle(record);
                        UpDownloaderDelegate.this.listener.onTaskSuccess(record);
                    }

                    @Override
                    public void onProgressChanged(UpDownloadRecord record, int progress) {
                        UpDownloaderDelegate.this.listener.onProgressChanged(record, progress);
                    }
                }));
            }
        }
    }
}
