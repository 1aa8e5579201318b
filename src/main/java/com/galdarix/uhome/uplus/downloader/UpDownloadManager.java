/*
 * Queues download records, runs each on a shared thread pool and clears its bookkeeping when it
 * ends. enqueue stores the record and its listener, then posts a start message to a handler on its
 * own looper thread. That handler takes one pending record, wraps its listener in
 * UpInternalListener and submits an UpDownloadRunnable built with a lazily created OkHttpClient.
 * The internal listener removes the record from every collection on cancel, failure or success
 * before forwarding. prepare must run first, because enqueue posts to the handler it creates;
 * release tears down the looper, pool and client.
 */
package com.galdarix.uhome.uplus.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 下载任务管理器
 */
final class UpDownloadManager {

    /**
     * Passed to the OkHttp dispatcher as the cap on concurrent requests to one host.
     */
    private static final int MAX_REQUESTS_PER_HOST = 10;

    /**
     * Each enqueue posts one of these, and each handled message starts at most one task.
     */
    private static final int WHAT_START_TASK = 0x10;

    /**
     * One interceptor is shared by every client built here, so setHttpLogLevel takes effect
     * without a rebuild. Lines are dropped until UpDownloaderLog is initialized, because logger()
     * is null before then.
     */
    private final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String s) {
                    if (UpDownloaderLog.isInitialized()) {
                        UpDownloaderLog.logger().debug(s);
                    }
                }
            }
    );

    /**
     * 当前正在工作的下载任务
     */
    private final Set<UpDownloadRecord> working = new HashSet<UpDownloadRecord>();

    /**
     * 等待下载的下载任务
     */
    private final Queue<UpDownloadRecord> pending = new LinkedList<UpDownloadRecord>();

    /**
     * 下载任务的监听器
     */
    private final Map<UpDownloadRecord, UpDownloadListener> holding = new LinkedHashMap<UpDownloadRecord, UpDownloadListener>();

    /**
     * 任务-实际任务
     */
    private final Map<UpDownloadRecord, UpDownloadRunnable> taskMap = new LinkedHashMap<UpDownloadRecord, UpDownloadRunnable>();

    /**
     * 限制同时进行的下载数
     */
    private final AtomicInteger limit = new AtomicInteger(1);

    private int threadPoolSize;

    private OkHttpClient okHttpClient;
    private Dns okHttpDns;
    private DownloadHandler downloadHandler;
    private ExecutorService downloadService;

    /**
     * 用于确保downloadHandler已经被初始化
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * True only after the looper thread has created downloadHandler; callers check it because
     * enqueue posts to that handler.
     */
    boolean isReady() {
        return ready.get();
    }

    void setHttpLogLevel(HttpLoggingInterceptor.Level level) {
        if (level == null) level = HttpLoggingInterceptor.Level.NONE;
        httpLoggingInterceptor.setLevel(level);
    }

    /**
     * Example: taskLimit(8) stores 5 and taskLimit(-3) stores 0. With 0, the working.size() >=
     * limit check always holds, so startTask starts nothing.
     */
    synchronized void taskLimit(int limit) {
        // 限制同时进行的下载数，最大为 MAX_THREADS_LIMIT
        this.limit.set(Math.min(UpDownloader.MAX_THREADS_LIMIT, Math.max(0, limit)));
    }

    /**
     * Calls release first, so a repeated prepare discards the old looper, pool and client. The
     * handler is created on a new thread, so ready turns true some time after prepare returns.
     */
    synchronized void prepare(int threadPoolSize, Dns okHttpDns) {
        this.threadPoolSize = threadPoolSize;
        this.okHttpDns = okHttpDns;

        release();
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare must come before the Handler is created on this thread; loop()
                // blocks here until release quits the looper.
                Looper.prepare();
                downloadHandler = new DownloadHandler(Looper.myLooper());
                ready.set(true);
                Looper.loop();
            }
        });
        thread.setName("UpDownload-prepare-thread");
        thread.start();
    }

    /**
     * Built once and reused until release nulls it. The first build sets the shared interceptor to
     * BASIC, replacing any level set earlier through setHttpLogLevel.
     */
    private synchronized OkHttpClient createOkHttpClient() {
        if (okHttpClient == null) {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            final Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequestsPerHost(MAX_REQUESTS_PER_HOST);

            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(httpLoggingInterceptor)
                    .dispatcher(dispatcher);

            if (okHttpDns != null) {
                builder.dns(okHttpDns);
            }

            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Drops queued start messages and quits the looper, which ends the prepare thread, and makes
     * isReady false. shutdown lets already submitted downloads finish. Nulling the client makes
     * the next start build a new one.
     */
    synchronized void release() {
        if (downloadHandler != null) {
            downloadHandler.removeMessages(WHAT_START_TASK);
            downloadHandler.getLooper().quit();
            downloadHandler = null;
        }
        ready.set(false);

        if (downloadService != null && !downloadService.isShutdown()) {
            downloadService.shutdown();
            downloadService = null;
        }

        okHttpClient = null;
    }

    /**
     * A record equal to one already pending or working, meaning the same source and target URI, is
     * rejected with false. Otherwise it is marked PENDING and its listener, which may be null, is
     * stored before the start message is posted.
     */
    synchronized boolean enqueue(UpDownloadRecord task, UpDownloadListener listener) {
        boolean exist = working.contains(task) || pending.contains(task);
        if (exist) {
            UpDownloaderLog.logger().warn("{} is already existed.", task);
            return false;
        }

        task.setState(UpDownloadRecord.STATE_PENDING);

        pending.add(task);
        holding.put(task, listener);
        downloadHandler.sendEmptyMessage(WHAT_START_TASK);  // 通知启动任务

        return true;
    }

    /**
     * A record still in pending has no runnable, so it is removed directly and no listener
     * callback fires.
     */
    synchronized void cancel(UpDownloadRecord task) {
        final UpDownloadRunnable runnable = taskMap.get(task);
        if (runnable != null) {
            runnable.cancel();  // 任务被取消会触发onTaskCancel
        } else {    // 已经有了实际任务则正常在流程业务中（任务开始、成功、失败等）清除，没有的话就主动清除
            clearTask(task);
        }
    }

    /**
     * Runs on the handler's looper thread. The listener moves out of holding into the new
     * UpInternalListener.
     */
    private synchronized void startTask() {
        if (pending.isEmpty()) {
            return;
        }

        // 限制正在工作的任务数量
        if (working.size() >= limit.get()) {
            return;
        }

        // 取任务
        UpDownloadRecord task = pending.poll();

        // 基于任务取一个监听器（可以为空）
        UpDownloadListener listener = holding.remove(task);

        // 新建一个runnable专用于下载
        UpDownloadRunnable runnable = new UpDownloadRunnable(
                createOkHttpClient(), task, new UpInternalListener(this, listener));
        // Registering before execute lets a cancel that comes right after submission find the
        // runnable; run() then sees CANCEL and returns without downloading.
        taskMap.put(task, runnable);

        createDownloadService().execute(runnable);
    }

    private synchronized ExecutorService createDownloadService() {
        if (downloadService == null) {
            // Fixed pool of threadPoolSize threads, named with a counter starting at 1000.
            downloadService = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
                private final AtomicInteger currentId = new AtomicInteger(1000);

                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setName("UpDownloadThread-task-" + currentId.getAndIncrement());
                    return thread;
                }
            });
        }
        return downloadService;
    }

    /**
     * Removing an absent entry does nothing, so this can run from cancel and again from a listener
     * callback. synchronized orders it with enqueue and startTask, which touch the same
     * collections.
     */
    private synchronized void clearTask(UpDownloadRecord task) {
        working.remove(task);
        pending.remove(task);
        holding.remove(task);
        taskMap.remove(task);
    }

    /**
     * 下载监控
     */
    private class DownloadHandler extends Handler {

        private DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_START_TASK) {
                startTask();
            }
        }

    }

    /**
     * 这是{@link UpDownloadManager}的内部监听，用于在特定回调中清理变量<br/>
     * 另外根据是否存在外部监听{@link #downloadListener}，对回调做相应转发<br/>
     * <p>
     * 所谓的内部 和 外部是针对于{@link UpDownloadManager}来说的
     */
    private class UpInternalListener implements UpDownloadListener {

        private final UpDownloadManager downloadManager;
        private final UpDownloadListener downloadListener;

        private UpInternalListener(UpDownloadManager downloadManager,
                                   UpDownloadListener downloadListener) {
            this.downloadManager = downloadManager;
            this.downloadListener = downloadListener;
        }

        @Override
        public void onTaskStart(UpDownloadRecord task) {
            UpDownloaderLog.logger().info("UpInternalListener.onTaskStart: {}", task);

            if (downloadListener != null) {
                downloadListener.onTaskStart(task);
            }
        }

        @Override
        public void onTaskPause(UpDownloadRecord task) {
            UpDownloaderLog.logger().info("UpInternalListener.onTaskPause: {}", task);

            if (downloadListener != null) {
                downloadListener.onTaskPause(task);
            }
        }

        @Override
        public void onTaskCancel(UpDownloadRecord task) {
            UpDownloaderLog.logger().info("UpInternalListener.onTaskCancel: {}", task);

            // Clearing before forwarding means the caller's listener already sees the record gone,
            // so it may enqueue the same source and target again from inside the callback.
            downloadManager.clearTask(task);

            if (downloadListener != null) {
                downloadListener.onTaskCancel(task);
            }
        }

        @Override
        public void onTaskFailure(UpDownloadRecord task, Throwable throwable) {
            UpDownloaderLog.logger().error("UpInternalListener.onTaskFailure: +" + task, throwable);

            downloadManager.clearTask(task);

            if (downloadListener != null) {
                downloadListener.onTaskFailure(task, throwable);
            }
        }

        @Override
        public void onTaskSuccess(UpDownloadRecord task) {
            UpDownloaderLog.logger().info("UpInternalListener.onTaskSuccess: {}", task);

            downloadManager.clearTask(task);

            if (downloadListener != null) {
                downloadListener.onTaskSuccess(task);
            }
        }

        @Override
        public void onProgressChanged(UpDownloadRecord task, int progress) {
            UpDownloaderLog.logger().info("UpInternalListener.onProgressChanged: {}, progress={}",
                    task, progress);

            if (downloadListener != null) {
                downloadListener.onProgressChanged(task, progress);
            }
        }

    }

}
