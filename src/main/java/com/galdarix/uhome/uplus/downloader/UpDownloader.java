/*
 * Public entry point to the downloader, held as a lazily created singleton. initialize sets up
 * logging and prepares the manager once, with a pool of MAX_THREADS_LIMIT threads. The enqueue
 * overloads and createRecord validate arguments and build a record from the source URI and a file
 * URI in the destination folder, then hand it to the manager. removeRecord cancels one. Both need
 * the manager's handler ready, which happens asynchronously after initialize.
 */
package com.galdarix.uhome.uplus.downloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Dns;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 下载工具
 */
public class UpDownloader {

    /**
     * Used both as the pool size passed to prepare and as the upper clamp in
     * UpDownloadManager.taskLimit.
     */
    public static final int MAX_THREADS_LIMIT    = 5; // 线程池最大大小限制

    public static final String VERSION = "1.5.1";

    /**
     * 当前是否被初始化
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 下载管理
     */
    private final UpDownloadManager downloadManager = new UpDownloadManager();

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization gives one instance across threads.
     */
    private static class Singleton {
        private static final UpDownloader INSTANCE = new UpDownloader();
    }

    public static UpDownloader getInstance() {
        return Singleton.INSTANCE;
    }

    public static UpDownloader initialize(Context context) {
        return initialize(context, null, HttpLoggingInterceptor.Level.NONE);
    }

    public static UpDownloader initialize(Context context, Dns okHttpDns,
                                          HttpLoggingInterceptor.Level httpLogLevel) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }

        return getInstance().onInit(context, okHttpDns, httpLogLevel);
    }

    private UpDownloader() {
    }

    /**
     * Only the first call configures the manager. Later calls, even with another DNS or log level,
     * change nothing, but they still call UpDownloaderLog.initialize, which logs an error when
     * repeated.
     */
    private synchronized UpDownloader onInit(Context context, Dns okHttpDns,
                                             HttpLoggingInterceptor.Level httpLogLevel) {
        UpDownloaderLog.initialize(context);

        if (initialized.compareAndSet(false, true)) {
            downloadManager.setHttpLogLevel(httpLogLevel);
            downloadManager.prepare(MAX_THREADS_LIMIT, okHttpDns);
            UpDownloaderLog.logger().info("UpDownloader is initialized. Version: {}", VERSION);
        } else {
            UpDownloaderLog.logger().info("UpDownloader is already initialized. Version: {}", VERSION);
        }

        return this;
    }

    public void setHttpLogLevel(HttpLoggingInterceptor.Level httpLogLevel) {
        downloadManager.setHttpLogLevel(httpLogLevel);
    }

    /**
     * 加入下载队列
     *
     * @param sourceUri      源文件Uri
     * @param destinationDir 目标文件夹
     * @param destinationFileName 目标文件名
     * @param listener       下载事件监听器，可以为空
     */
    public boolean enqueue(String sourceUri, File destinationDir, String destinationFileName,
                           UpDownloadListener listener) {
        return enqueue(Uri.parse(sourceUri), destinationDir, destinationFileName, listener);
    }

    /**
     * 加入下载队列
     *
     * @param sourceUri      源文件Uri
     * @param destinationDir 目标文件夹
     * @param destinationFileName 目标文件名
     * @param listener       下载事件监听器，可以为空
     */
    public boolean enqueue(Uri sourceUri, File destinationDir, String destinationFileName,
                           UpDownloadListener listener) {
        return enqueue(sourceUri, destinationDir, destinationFileName, null, listener);
    }

    /**
     * 加入下载队列
     *
     * @param sourceUri      源文件Uri
     * @param destinationDir 目标文件夹
     * @param destinationFileName 目标文件名
     * @param mimeType       MimeType
     * @param listener       下载事件监听器，可以为空
     */
    public boolean enqueue(Uri sourceUri, File destinationDir, String destinationFileName, String mimeType,
                           UpDownloadListener listener) {
        // False means only a duplicate of a pending or working download; bad arguments and an
        // unready manager throw instead.
        return createRecord(sourceUri, destinationDir, destinationFileName, mimeType, listener) != null;
    }

    /**
     * 创建下载队列
     *
     * @param sourceUri      源文件Uri
     * @param destinationDir 目标文件夹
     * @param destinationFileName 目标文件名
     * @param mimeType 相当于文件的类型
     * @param listener 下载监听
     */
    public UpDownloadRecord createRecord(Uri sourceUri, File destinationDir, String destinationFileName, String mimeType, UpDownloadListener listener){
        // Returns the queued record, or null when an equal one is already pending or working.
        if (sourceUri == null) {
            throw new IllegalArgumentException("下载链接不能为空");
        }

        if (destinationDir == null || !destinationDir.exists()) {
            throw new IllegalArgumentException("目标文件夹为空或不存在");
        }
        if(TextUtils.isEmpty(destinationFileName)){
            throw new IllegalArgumentException("目标文件名不能为空");
        }

        //检查下载管理器是否启动
        checkReady();
        //构建文件的Uri
        File file = new File(destinationDir, destinationFileName);
        // A file URI, which UpDownloadRunnable turns back into a File through java.net.URI; the
        // folder must already exist, since it is not created here.
        Uri destinationUri = Uri.fromFile(file);

        final UpDownloadRecord record = new UpDownloadRecord();
        record.setSourceUri(sourceUri.toString());
        record.setTargetUri(destinationUri.toString());
        record.setMimeType(mimeType);
        record.setState(UpDownloadRecord.STATE_CREATE);
        boolean result = downloadManager.enqueue(record, listener);
        if(result){
            return record;
        }else {
            return null;
        }
    }

    /**
     * 删除下载任务
     */
    public void removeRecord(UpDownloadRecord record) {
        checkReady();
        downloadManager.cancel(record);
    }

    /**
     * Throws until the handler thread has started, so calls made right after initialize can fail.
     */
    private void checkReady() {
        if (!downloadManager.isReady()) {
            throw new RuntimeException("下载管理器未启动，请稍后再试");
        }
    }

}
