/*
 * Buffers resource-load records and uploads them through the data source in batches of at most
 * REPORT_LIMIT_COUNT. track validates and debounces its input, queues a record and calls
 * reportIfNeed. reportIfNeed starts an upload only when the network is available, no upload is
 * flagged as running and the queue is non-empty. Both upload callbacks clear the flag and call
 * reportIfNeed again, so the queue drains batch by batch. reportIfNeed is private and is reached
 * only through track and those callbacks, so records left queued while offline wait for the next
 * track call.
 */
package com.galdarix.uhome.uplus.resource.loadreport;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceScheduler;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceLoadedInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSource;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 缓存资源加载记录，按批上传（每批最多 REPORT_LIMIT_COUNT 条）.
 */
public class UpLoadReporterImpl implements UpResourceReporter {

    /**
     * Caps the records per upload and is also the queue size above which prepareReportData
     * switches from taking everything to polling.
     */
    public static final int REPORT_LIMIT_COUNT = 50;
    /**
     * Window in which a repeat of a debounced record with the same key is dropped.
     */
    private static final long DEBOUNCE_LIMIT_TIME_MILLIS = 3000;

    UpResourceDataSource dataSource;

    /**
     * 网络连接判断
     */
    private ConnectionDelegate connectionDelegate;

    private TimeDelegate timeDelegate;

    private UpResourceScheduler scheduler;

    /**
     * Holds the last accepted time for each type@name@version key. Entries are only ever put, so
     * the map grows with each distinct key.
     */
    Map<String, Long> debounceMap = new ConcurrentHashMap<>();

    /**
     * Pending records: track adds to it and prepareReportData removes from it, possibly on
     * different threads.
     */
    Queue<UpResourceLoadedInfo> cache = new ConcurrentLinkedQueue<>();

    /**
     * Set just before an upload is subscribed and cleared in both callbacks.
     */
    AtomicBoolean isReporting = new AtomicBoolean(false);

    public UpLoadReporterImpl(UpResourceDataSource dataSource,
                              ConnectionDelegate connectionDelegate,
                              TimeDelegate timeDelegate,
                              UpResourceScheduler upResourceScheduler) {
        this.connectionDelegate = connectionDelegate;
        this.timeDelegate = timeDelegate;
        this.dataSource = dataSource;
        this.scheduler = upResourceScheduler;
    }

    @Override
    public void track(String resName, UpResourceType type, String resVersion) {
        if (type == null) return;
        if (UpResourceHelper.isBlank(resName)) return;
        if (UpResourceHelper.isBlank(resVersion)) return;
        // Debounced duplicates return before a record is built, so they never reach the queue.
        if (debounceHandle(resName, type, resVersion)) return;
        UpResourceLoadedInfo info = new UpResourceLoadedInfo(resName,
                type.getText(),
                resVersion,
                String.valueOf(timeDelegate.currentTimeMillis()));
        cache.offer(info);
        reportIfNeed();
    }

    private void reportIfNeed() {
        if (!connectionDelegate.isAvailable()) {
            UpResourceLog.logger().info("reportIfNeed network is not Available");
            return;
        }
        if (isReporting.get()) {
            UpResourceLog.logger().info("reportIfNeed now is reporting.");
            return;
        }
        if (cache.isEmpty()) {
            UpResourceLog.logger().info("reportIfNeed cache infolist is empty");
            return;
        }
        // Removes this batch from the queue before sending it.
        final List<UpResourceLoadedInfo> reportData = prepareReportData();
        if (UpResourceHelper.isBlank(reportData)) {
            UpResourceLog.logger().info("获取到的待上传数据为空。");
            return;
        }
        // Set before subscribing, so a track call made during the upload only queues its record.
        isReporting.set(true);
        UpResourceLog.logger().info("reportIfNeed call reportDelegate reportResLoadedInfo reportData = {}", reportData);
        // The upload and its callbacks run on the report single-thread pool, so the follow-up
        // reportIfNeed calls run there too.
        dataSource.reportResLoadedInfo(reportData)
                .subscribeOn(scheduler.reportSingleThreadPool())
                .observeOn(scheduler.reportSingleThreadPool())
                .subscribe(new Consumer<UpResourceResult>() {
                    @Override
                    public void accept(UpResourceResult resourceResult) throws Exception {
                        UpResourceLog.logger().info("reportIfNeed call reportDelegate onResult  resourceResult = {}, reportData = {}", resourceResult, reportData);
                        isReporting.set(false);
                        reportIfNeed();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpResourceLog.logger().warn("dataSource.reportResLoadedInfo throwable = ", throwable);
                        // The failed batch is not put back in the queue, so the loop moves
                        // straight on to the next pending records.
                        isReporting.set(false);
                        reportIfNeed();
                    }
                });
    }

    /**
     * Example: with 120 records queued, the first call polls 50 and leaves 70. After that upload
     * it polls 50 more, and the last 20 are taken at once by the addAll branch.
     */
    private List<UpResourceLoadedInfo> prepareReportData() {
        List<UpResourceLoadedInfo> list = new ArrayList<>();
        if (cache.size() <= REPORT_LIMIT_COUNT) {
            list.addAll(cache);
            cache.clear();
        } else {
            while (list.size() < REPORT_LIMIT_COUNT) {
                try {
                    UpResourceLoadedInfo polled = cache.poll();
                    if (polled != null) {
                        list.add(polled);
                    }
                } catch (Throwable throwable) {
                    UpResourceLog.logger().info("add item to report list error ", throwable);
                }
            }
            UpResourceLog.logger().info("after prepareReportData cache size = {}", cache.size());
        }
        return list;
    }

    /**
     * 上报频繁、触发需要记录类型过滤
     *
     * @return 在防抖时间内重复上报时返回 true
     */
    private boolean debounceHandle(String resName, UpResourceType type, String resVersion) {
        // Only video, device-config and config-file records are debounced; every other type passes
        // through unchanged.
        if (UpResourceType.VIDEO != type &&
                UpResourceType.DEVICE_CONFIG != type &&
                UpResourceType.CONFIG_FILE != type) {
            return false;
        }
        // The key uses the constant name, not its text: VIDEO with name "a" and version "1" gives
        // "VIDEO@a@1".
        String key = type + "@" + resName + "@" + resVersion;
        Long last = debounceMap.get(key);
        long now = timeDelegate.currentTimeMillis();
        // Example: if the last accepted time is 10000, a call at 12500 is 2500 ms later, within
        // 3000, so it is dropped and 10000 is kept. A call at 13001 is accepted and stores 13001.
        if (last != null &&
                last > 0 &&
                now - last <= DEBOUNCE_LIMIT_TIME_MILLIS) {
            return true;
        } else {
            debounceMap.put(key, now);
            return false;
        }
    }
}
