/*
 * Records page-trace events (activity and fragment lifecycle, clicks, exposures, load times,
 * common events and page-load success) and starts uploads when the analyzer asks for them. Each
 * public save or report method checks its arguments on the caller's thread and derives string IDs
 * there. It then passes a task to the scheduler. The task writes a record through the tracker,
 * passes that record to the analyzer, and calls the upload trigger only when the analyzer returns
 * true. Trim and export requests go to the cleaner and exporter, and their outcomes arrive as
 * UpBaseResult values at an optional callback. setScheduler must be called before any save or
 * report method, because runOnThread calls the scheduler directly.
 */
package com.galdarix.uhome.uplus.page.trace;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.data.UpCaches;
import com.galdarix.uhome.uplus.page.trace.analyzer.PageTraceAnalyzer;
import com.galdarix.uhome.uplus.page.trace.cleaner.PageTraceCleaner;
import com.galdarix.uhome.uplus.page.trace.cleaner.impl.PageTraceCleanerImpl;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDatabase;
import com.galdarix.uhome.uplus.page.trace.database.item.ClickItem;
import com.galdarix.uhome.uplus.page.trace.database.item.CommonItem;
import com.galdarix.uhome.uplus.page.trace.database.item.ExposureItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LoadTimeItem;
import com.galdarix.uhome.uplus.page.trace.exporter.PageTraceExporter;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceAppEvent;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceClickModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceCommonModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceModel;
import com.galdarix.uhome.uplus.page.trace.provider.PageTraceDataProvider;
import com.galdarix.uhome.uplus.page.trace.provider.PageTraceUserDataProvider;
import com.galdarix.uhome.uplus.page.trace.scheduler.PageTraceScheduler;
import com.galdarix.uhome.uplus.page.trace.tracker.PageTracker;
import com.galdarix.uhome.uplus.page.trace.tracker.impl.PageTrackerImpl;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceReportDelegate;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploadTrigger;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceHelper;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 埋点管理器
 */
public class PageTraceManager {

    /**
     * Cache name and key for the persisted switch that gates trimUploadList. The switch reads as
     * true when it has never been written.
     */
    private static final String CACHE_ID = "uplus-page-trace-cache";
    private static final String KEY_CLEAN_UPLOADED_DATA = "key_clean_uploaded_data";

    private final PageTraceDataProvider provider;
    private final PageTraceAnalyzer analyzer;
    private final PageTracker tracker;
    private final PageTraceCleaner cleaner;
    private final PageTraceUploadTrigger trigger;
    private final PageTraceExporter exporter;
    private final Settings settings;

    /**
     * Not final and not set by the constructor: it is filled in later through setScheduler, and
     * every queued task runs through it.
     */
    private PageTraceScheduler scheduler;
    /**
     * Runs trimUploadList's check and is also passed to the cleaner, so trim work stays off the
     * caller's thread.
     */
    private final Executor executor;

    /**
     * Tracker and cleaner are built on the same database, so the cleaner trims the records the
     * tracker writes. The uploader is reachable only through the trigger, which Settings and
     * setReportDelegate use.
     */
    PageTraceManager(PageTraceDataProvider provider, PageTraceDatabase database, PageTraceAnalyzer analyzer,
                     PageTraceUploader uploader, PageTraceExporter exporter, Executor executor) {
        this.provider = provider;
        this.analyzer = analyzer;
        this.exporter = exporter;
        this.trigger = new PageTraceUploadTrigger(uploader);
        this.tracker = new PageTrackerImpl(database, this.provider);
        this.cleaner = new PageTraceCleanerImpl(database);
        this.settings = new Settings(this);
        this.executor = executor;
    }

    /**
     * Reads the persisted switch from the shared UpCaches store, defaulting to true. The value
     * therefore outlives this instance.
     */
    boolean isTrimUploadedRecordEnabled() {
        return UpCaches.getInstance().getCache(CACHE_ID)
                .getBoolean(KEY_CLEAN_UPLOADED_DATA, true);
    }

    void setTrimUploadedRecordEnabled(boolean enabled) {
        UpCaches.getInstance().getCache(CACHE_ID)
                .putBoolean(KEY_CLEAN_UPLOADED_DATA, enabled);
    }

    public Settings getSettings() {
        return settings;
    }

    public void setScheduler(PageTraceScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void savePageLifeCycle(Activity activity, PageTraceModel model) {
        if (null == activity) {
            PageTraceLog.logger().info("savePageLifeCycle failed ,The reason is that activity is null.");
            return;
        }

        // The ID is the activity's hashCode in hex (a hash of 255 becomes "ff"). It is computed
        // before queueing, so the task captures only this string.
        String activityID = Integer.toHexString(activity.hashCode());

        runOnThread(() -> {
            // The activity ID goes in the first ID slot with no parent ID. The final argument is
            // true here, while savePageTrace passes false for the same call.
            LifecycleItem item = tracker.savePageLifeCycle(model, activityID, null, true);

            if (analyzer.analyzePageLifeCycle(item)) {
                trigger.triggerUpload();
            }
        });
    }

    public void savePageLifeCycle(Fragment fragment, PageTraceModel model) {
        if (null == fragment) {
            PageTraceLog.logger().info("savePageLifeCycle failed ,The reason is that fragment is null.");
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        // getActivity() returns null while the fragment is not attached, so the parent ID is null
        // in that case.
        String activityID = null != activity ? Integer.toHexString(activity.hashCode()) : null;
        String fragmentID = Integer.toHexString(fragment.hashCode());

        runOnThread(() -> {
            // The fragment's own ID goes first and its host activity's ID second, the reverse of
            // the slot order in reportPageLoadSuccess.
            LifecycleItem item = tracker.savePageLifeCycle(model, fragmentID, activityID, true);

            if (analyzer.analyzePageLifeCycle(item)) {
                trigger.triggerUpload();
            }
        });
    }

    public void savePageClickEvent(String url, String actionCode, Map<String, String> extendInfo) {
        // Fills in a null title and the browser value "native".
        savePageClickEvent(url, actionCode, extendInfo, null, "native");
    }

    public void savePageClickEvent(String url, String actionCode, Map<String, String> extendInfo,
                                   String title, String browser) {
        // The click model is assembled inside the queued task, on the scheduler's thread rather
        // than the caller's.
        runOnThread(() -> {
            PageTraceClickModel model = new PageTraceClickModel();
            model.setUrl(url);
            model.setActionCode(actionCode);
            model.setExtendInfo(extendInfo);
            model.setTitle(title);
            model.setBrowser(browser);
            trackClickEvent(model);
        });
    }

    /**
     * The caller's model is queued as given, unchanged.
     */
    public void savePageClickEvent(PageTraceClickModel model) {
        runOnThread(() -> trackClickEvent(model));
    }

    /**
     * Shared by every click overload, so clicks from either path get the same analysis and upload
     * check.
     */
    private void trackClickEvent(PageTraceClickModel model) {
        ClickItem item = tracker.savePageClickEvent(model);
        if (analyzer.analyzePageClickEvent(item)) {
            trigger.triggerUpload();
        }
    }

    public void savePageExposureEvent(PageTraceClickModel model) {
        runOnThread(() -> {
            ExposureItem item = tracker.savePageExposureEvent(model);
            if (analyzer.analyzePageExposureEvent(item)) {
                trigger.triggerUpload();
            }
        });
    }

    public void savePageLoadTime(String pageURL, String extendInfo) {
        // The timestamp is taken at call time on the caller's thread. The client time therefore
        // reflects when the event was reported, not when the queued task runs.
        savePageLoadTime(pageURL, extendInfo, Long.toString(provider.genTimestamp()));
    }

    public void savePageLoadTime(String pageURL, String extendInfo, String clientTime) {
        runOnThread(() -> {
            LoadTimeItem item = tracker.savePageLoadTime(pageURL, extendInfo, clientTime);
            if (analyzer.analyzePageLoadTime(item)) {
                trigger.triggerUpload();
            }
        });
    }

    public void savePageTrace(Activity activity, String url, String title,
                              String browser, Map<String, String> extendInfo) {

        if (null == activity) {
            PageTraceLog.logger().info("savePageTrace failed ,The reason is that activity is null.");
            return;
        }

        String activityID = Integer.toHexString(activity.hashCode());

        runOnThread(() -> {

            // Every record made here is an APPEAR event, whatever the page's real state.
            int event = PageTraceAppEvent.APPEAR.getType();

            PageTraceModel model = new PageTraceModel();
            model.setUrl(url);
            model.setTitle(title);
            model.setBrowser(browser);
            model.setExtendInfo(extendInfo);
            model.setAppEvent(event);

            // Passes false as the last argument, where savePageLifeCycle passes true.
            LifecycleItem item = tracker.savePageLifeCycle(model, activityID, null, false);

            if (analyzer.analyzePageLifeCycle(item)) {
                trigger.triggerUpload();
            }

        });
    }

    public void savePageTrace(Fragment fragment, String url, String title,
                              String browser, Map<String, String> extendInfo) {

        if (null == fragment) {
            PageTraceLog.logger().info("savePageTrace failed ,The reason is that fragment is null.");
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        String activityID = null != activity ? Integer.toHexString(activity.hashCode()) : null;
        String fragmentID = Integer.toHexString(fragment.hashCode());

        runOnThread(() -> {
            // As in the activity overload, the event type is always APPEAR.
            int event = PageTraceAppEvent.APPEAR.getType();

            PageTraceModel model = new PageTraceModel();
            model.setUrl(url);
            model.setTitle(title);
            model.setBrowser(browser);
            model.setExtendInfo(extendInfo);
            model.setAppEvent(event);

            // The fragment ID comes first and the activity ID (possibly null) is its parent,
            // matching the fragment savePageLifeCycle overload.
            LifecycleItem item = tracker.savePageLifeCycle(model, fragmentID, activityID, false);

            if (analyzer.analyzePageLifeCycle(item)) {
                trigger.triggerUpload();
            }
        });
    }

    public void savePageCommonEvent(PageTraceCommonModel model) {
        runOnThread(() -> {
            CommonItem item = tracker.savePageCommonEvent(model);
            if (analyzer.analyzePageCommonEvent(item)) {
                trigger.triggerUpload();
            }
        });
    }

    public void reportPageLoadSuccess(Activity activity, String pageURL, String pageID) {
        if (null == activity) {
            PageTraceLog.logger().info("reportPageLoadSuccess failed ,The reason is that activity is null.");
            return;
        }

        // The model is created by the helper on the caller's thread using the activity. Only the
        // URL and event type are set later inside the task.
        final PageTraceAppEvent event = PageTraceAppEvent.WEB_PAGE_FINISH;
        String activityID = Integer.toHexString(activity.hashCode());
        PageTraceModel model = PageTraceHelper.createPageTraceModel(activity, event);

        runOnThread(() -> {
            model.setUrl(pageURL);
            model.setAppEvent(event.getType());

            // The page ID and activity ID fill the two ID slots, and the final parent slot is null
            // because there is no fragment.
            LifecycleItem item = tracker.savePageLoadSuccess(model, pageID, activityID, null);
            if (analyzer.analyzePageLoadSuccess(item)) {
                trigger.triggerUpload();
            }
        });
    }

    public void reportPageLoadSuccess(Fragment fragment, String pageURL, String pageID) {
        if (null == fragment) {
            PageTraceLog.logger().info("reportPageLoadSuccess failed ,The reason is that fragment is null.");
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        String activityID = null != activity ? Integer.toHexString(activity.hashCode()) : null;
        String fragmentID = Integer.toHexString(fragment.hashCode());

        final PageTraceAppEvent event = PageTraceAppEvent.WEB_PAGE_FINISH;
        // The activity may be null here if the fragment is detached, and it is passed to the
        // helper unchanged.
        PageTraceModel model = PageTraceHelper.createPageTraceModel(activity, event);

        runOnThread(() -> {
            model.setUrl(pageURL);
            model.setAppEvent(event.getType());

            // The fragment ID takes the slot the activity ID uses in the activity overload, and
            // the activity ID moves to the parent position.
            LifecycleItem item = tracker.savePageLoadSuccess(model, pageID, fragmentID, activityID);
            if (analyzer.analyzePageLoadSuccess(item)) {
                trigger.triggerUpload();
            }
        });
    }

    public void trimPageTraces(UpBaseCallback<String> callback) {
        // The session is read on the caller's thread. The cleaner gets the executor and a callback
        // that wraps the result for the caller's optional callback.
        String session = getCurrentSession();
        cleaner.trimPageTraces(session, executor,
                (UpBaseCallback.StringCallback) result -> invokeStringCallback(result, callback));
    }

    public void trimUploadList(UpBaseCallback<String> callback) {
        // The check runs on the executor, so the cache read does not block the caller. When the
        // switch is off, the caller gets a failure result and the cleaner is never called.
        executor.execute(() -> {
            if (!isTrimUploadedRecordEnabled()) {
                invokeStringCallback(createStringFailureResult("清理上报数据功能已关闭，请先调用：Settings.setTrimUploadedRecordEnabled(true)"), callback);
                return;
            }
            String session = getCurrentSession();
            cleaner.trimUploadList(session, executor,
                    (UpBaseCallback.StringCallback) result -> invokeStringCallback(result, callback));
        });
    }

    public String getCurrentSession() {
        return provider.getSessionId();
    }

    public void exportPageTraces(String path, String encryptedName, UpBaseCallback<String> callback) {
        // The exporter yields a boolean result. The work is subscribed on the IO scheduler and the
        // result is delivered on the main thread, so the callback always runs on the main thread.
        // True maps to a success result and false to a failure result. An error is logged and
        // becomes a failure whose data is the error message prefixed with the method name.
        exporter.exportPageTraces(path, encryptedName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> invokeStringCallback(
                                result
                                        ? createStringSuccessResult("导出打点数据成功")
                                        : createStringFailureResult("导出打点数据失败"),
                                callback
                        ),
                        throwable -> {
                            String msg = "exportPageTraces: " + throwable.getMessage();
                            PageTraceLog.logger().error(msg, throwable);
                            invokeStringCallback(createStringFailureResult(msg), callback);
                        }
                );
    }

    public void exportUploadList(String path, String encryptedName, UpBaseCallback<String> callback) {
        // Same flow as exportPageTraces, applied to the upload list, with its own success and
        // failure texts.
        exporter.exportUploadList(path, encryptedName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> invokeStringCallback(
                                result
                                        ? createStringSuccessResult("导出上报数据成功")
                                        : createStringFailureResult("导出上报数据失败"),
                                callback
                        ),
                        throwable -> {
                            String msg = "exportUploadList: " + throwable.getMessage();
                            PageTraceLog.logger().error(msg, throwable);
                            invokeStringCallback(createStringFailureResult(msg), callback);
                        }
                );
    }

    /**
     * The user-data provider is stored inside the data provider rather than here, so the tracker,
     * which holds the same provider, can use it.
     */
    public void setUserDataProvider(PageTraceUserDataProvider provider) {
        this.provider.setUserDataProvider(provider);
    }

    /**
     * The delegate goes to the uploader inside the trigger, the same uploader that triggered
     * uploads use.
     */
    public void setReportDelegate(PageTraceReportDelegate delegate) {
        trigger.getUploader().setReportDelegate(delegate);
    }

    private UpBaseResult<String> createStringSuccessResult(String data) {
        // Success results always carry code "000000" with a generic success message. The
        // caller-specific text travels in the data field.
        return new UpBaseResult<>(UpBaseCode.SUCCESS, data, "000000", "操作成功");
    }

    private UpBaseResult<String> createStringFailureResult(String data) {
        // Every failure uses code "999999" and the same generic message whatever the cause. Only
        // the data field tells failures apart.
        return new UpBaseResult<>(UpBaseCode.FAILURE, data, "999999", "未知错误");
    }

    /**
     * A null callback is allowed: the result is then dropped.
     */
    private void invokeStringCallback(UpBaseResult<String> result, UpBaseCallback<String> callback) {
        if (null != callback) {
            callback.onResult(result);
        }
    }

    /**
     * Starts an upload directly, without asking the analyzer or going through the scheduler.
     */
    public void triggerUpload() {
        trigger.triggerUpload();
    }

    /**
     * The single point through which every save and report task is queued. Which thread runs it,
     * and in what order, depends on the installed scheduler.
     */
    private void runOnThread(Runnable runnable) {
        scheduler.run(runnable);
    }

    /**
     * Configuration facade returned by getSettings. Each setter writes straight into one
     * collaborator (provider, trigger, uploader, analyzer or cleaner) or into the persisted cache
     * switch. The lifecycle-log flag is the only value held in the Settings object itself.
     */
    public static class Settings {
        /**
         * Starts as false, so lifecycle logging is off until enabled. AtomicBoolean lets the flag
         * be set and read from different threads.
         */
        private final AtomicBoolean lifecycleLogEnabledRef;
        private final PageTraceManager manager;

        Settings(PageTraceManager manager) {
            this.manager = manager;
            this.lifecycleLogEnabledRef = new AtomicBoolean();
        }

        public void setClientId(String clientId) {
            manager.provider.setClientId(clientId);
        }

        /**
         * Turns the trigger on or off, which covers both analyzer-driven uploads and direct
         * triggerUpload calls.
         */
        public void setUploadEnabled(boolean enabled) {
            manager.trigger.setEnabled(enabled);
        }

        public void setResourceDirPath(String path) {
            manager.analyzer.setResourceDirPath(path);
        }

        /**
         * Retry count and delay are stored on the uploader that the trigger holds.
         */
        public void setRetryTimes(int retryTimes) {
            manager.trigger.getUploader().setRetryTimes(retryTimes);
        }

        public void setRetryDelay(long retryDelay) {
            manager.trigger.getUploader().setRetryDelay(retryDelay);
        }

        public void setUploadLogEnabled(boolean enabled) {
            manager.trigger.getUploader().setLogEnabled(enabled);
        }

        public void setUploadFixHeaderEnabled(boolean enabled) {
            manager.trigger.getUploader().setFixHeaderEnabled(enabled);
        }

        /**
         * Reads through to the persisted UpCaches value, so the answer is the same for any manager
         * instance.
         */
        public boolean isTrimUploadedRecordEnabled() {
            return manager.isTrimUploadedRecordEnabled();
        }

        public void setTrimUploadedRecordEnabled(boolean enabled) {
            manager.setTrimUploadedRecordEnabled(enabled);
        }

        /**
         * Passed to the cleaner, which applies it when trimPageTraces runs.
         */
        public void setTraceRetention(long retention) {
            manager.cleaner.setRetention(retention);
        }

        public void setLifecycleLogEnabled(boolean enabled) {
            this.lifecycleLogEnabledRef.set(enabled);
        }

        public boolean isLifecycleLogEnabled() {
            return lifecycleLogEnabledRef.get();
        }
    }
}
