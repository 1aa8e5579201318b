/*
 * Process-wide entry point that assembles the page-trace SDK once and exposes its manager.
 * initialize validates the Application and runs onInit on the holder-created singleton. onInit
 * builds a scheduler, database, exporter, five-thread pool, data provider, analyzer and uploader
 * and hands them to one PageTraceManager. It then starts an upload and two trims and registers
 * lifecycle callbacks. The privacy flag gates data collection: agreeing after setup asks the
 * provider to start collecting.
 */
package com.galdarix.uhome.uplus.page.trace;

import android.app.Application;

import com.galdarix.uhome.upbase.thread.UpThreadFactory;
import com.galdarix.uhome.uplus.page.trace.analyzer.PageTraceAnalyzerWrapper;
import com.galdarix.uhome.uplus.page.trace.database.impl.PageTraceDatabaseImpl;
import com.galdarix.uhome.uplus.page.trace.exporter.impl.PageTraceExporterImpl;
import com.galdarix.uhome.uplus.page.trace.monitor.PageTraceActivityLifecycleCallbacks;
import com.galdarix.uhome.uplus.page.trace.monitor.PageTraceProxy;
import com.galdarix.uhome.uplus.page.trace.provider.impl.PageTraceDataProviderImpl;
import com.galdarix.uhome.uplus.page.trace.scheduler.impl.PageTraceSchedulerImpl;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTraceUploaderImpl;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class PageTraceInjection {

    /**
     * 模块版本号
     */
    public static final String VERSION = "20506";

    /**
     * 数据提供者线程池前缀
     */
    public static final String THREAD_NAME_PREFIX = "PageTrace";

    /**
     * Set only as onInit's final step, so a call that threw midway leaves it false and a later
     * initialize rebuilds everything.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private final AtomicReference<PageTraceManager> mgrRef = new AtomicReference<>();

    private final AtomicReference<PageTraceProxy> pageTraceProxyRef = new AtomicReference<>();

    private boolean isPrivacyAgree;

    /**
     * Null until onInit runs; setPrivacyAgree checks it, so agreeing before setup only records the
     * flag.
     */
    private PageTraceDataProviderImpl provider;

    private PageTraceInjection() {
    }

    /**
     * 初始化SDK，使用默认上传功能实现
     *
     * @param context 应用程序上下文
     */
    public static void initialize(Application context) {
        // Passing null makes onInit fall back to the default uploader.
        initialize(context, null);
    }

    /**
     * 初始化SDK
     * 在Application.onCreate()调用以自动启动SDK数据收集{@link PageTraceUploader}。
     *
     * @param context  应用程序上下文
     * @param uploader 上传模块的具体实现，可空
     */
    public static void initialize(Application context, PageTraceUploader uploader) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }

        getInstance().onInit(context, uploader);
    }

    public static PageTraceInjection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 初始化页面打点SDK
     *
     * @param context  上下文
     * @param uploader 上报实现
     */
    private void onInit(Application context, PageTraceUploader uploader) {
        // Repeat calls after a finished setup only log the version and keep the first components.
        if (initialized.get()) {
            PageTraceLog.logger().info("PageTraceInjection@{} has already been initialized.", VERSION);
            return;
        }
        //do log init first
        PageTraceLog.initialize(context);
        PageTraceSchedulerImpl scheduler = new PageTraceSchedulerImpl();
        // inject DB
        PageTraceDatabaseImpl database = new PageTraceDatabaseImpl(context);
        // inject data exporter
        PageTraceExporterImpl exporter = new PageTraceExporterImpl(database);
        // inject thread pool
        ThreadFactory threadFactory = new UpThreadFactory(THREAD_NAME_PREFIX);
        // Five worker threads, named from THREAD_NAME_PREFIX, are shared by the data provider and
        // the manager.
        ExecutorService executor = Executors.newFixedThreadPool(5, threadFactory);
        //inject data provider
        provider = new PageTraceDataProviderImpl(context, executor);
        // inject data analyzer
        PageTraceAnalyzerWrapper analyzer = new PageTraceAnalyzerWrapper(database);
        // inject data uploader
        if(uploader == null){
            // A caller-supplied uploader is used as is; either way it gets the same database and
            // scheduler as the manager.
            uploader = new PageTraceUploaderImpl(context);
        }
        uploader.setDatabase(database);
        uploader.setScheduler(scheduler);
        // inject manager
        PageTraceManager manager = new PageTraceManager(provider, database, analyzer, uploader, exporter, executor);
        // Stored before the first upload and trims are started, so provideManager can already
        // return it at that point.
        mgrRef.set(manager);
        manager.setScheduler(scheduler);
        // do first upload
        manager.triggerUpload();
        // do first trim
        manager.trimPageTraces((r) -> PageTraceLog.logger().debug("trimPageTraces on start: {}", r));
        // do first trim of upload list
        manager.trimUploadList((r) -> PageTraceLog.logger().debug("trimUploadList on start: {}", r));
        // register lifecycle and component callbacks
        final PageTraceActivityLifecycleCallbacks callback = new PageTraceActivityLifecycleCallbacks(manager);
        // One callback object, built with the manager, is registered for both activity lifecycle
        // and component events.
        context.registerActivityLifecycleCallbacks(callback);
        context.registerComponentCallbacks(callback);
        initialized.set(true);
    }

    public boolean isPrivacyAgree() {
        return isPrivacyAgree;
    }

    /**
     * 若隐私开关关闭时，不进行数据采集,若隐私开关开启时，开始采集数据
     */
    public void setPrivacyAgree(boolean privacyAgree) {
        isPrivacyAgree = privacyAgree;
        // Turning the flag off only stores false; collection that has already started is not
        // stopped here.
        if(privacyAgree && provider != null){
            provider.collectTraceData();
        }
    }

    /**
     * 提供 PageTraceManager 实例
     *
     * @return PageTraceManager
     */
    public static PageTraceManager provideManager() {
        // Returns null before onInit has stored the manager.
        return getInstance().mgrRef.get();
    }

    /**
     * 提供PageTrace代理实例，供外部注入元数据用
     *
     * @return proxy
     */
    public static PageTraceProxy providePageTraceProxy() {
        return getInstance().pageTraceProxyRef.get();
    }

    /**
     * 单例 holder类
     */
    private static class Singleton {
        /**
         * Created by JVM class initialization on the first getInstance call, once per class
         * loader, without explicit locking.
         */
        private static final PageTraceInjection INSTANCE = new PageTraceInjection();
    }
}
