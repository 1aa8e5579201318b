package com.galdarix.uhome.uplus.downloader;

/**
 * 下载监听器
 * <p>
 *
 * @see UpDownloadRunnable
 * @see UpDownloadListenerAdapter
 */
public interface UpDownloadListener {

    /**
     * 任务已启动
     *
     * @param task 当前任务
     */
    void onTaskStart(UpDownloadRecord task);

    /**
     * 任务已暂停
     *
     * @param task 当前任务
     */
    void onTaskPause(UpDownloadRecord task);

    /**
     * 任务发生异常
     *
     * @param task      当前任务
     * @param throwable 异常
     */
    void onTaskFailure(UpDownloadRecord task, Throwable throwable);

    /**
     * 任务已完成
     *
     * @param task 当前任务
     */
    void onTaskSuccess(UpDownloadRecord task);

    /**
     * 任务已取消
     *
     * @param task 当前任务
     */
    void onTaskCancel(UpDownloadRecord task);

    /**
     * 进度变化
     *
     * @param task     当前任务
     * @param progress 进度(0~100)
     */
    void onProgressChanged(UpDownloadRecord task, int progress);

}
