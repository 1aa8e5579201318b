package com.galdarix.uhome.uplus.resource.delegate.download;

/**
 * 下载回调. <br>
 * 下载任务状态更新回调接口.
 */
public interface UpDownloadCallback {
    /**
     * 下载开始. <br>
     * 任务开始下载时被调用.
     *
     * @param task 下载任务
     */
    void onTaskStart(UpDownloadHandle task);

    /**
     * 下载取消. <br>
     * 任务被"取消"时被调用,表示任务不再被执行了.
     *
     * @param task 下载任务
     */
    void onTaskCancel(UpDownloadHandle task);

    /**
     * 下载成功. <br>
     * 文件下载并保存成功时被调用.
     *
     * @param task 下载任务
     */
    void onTaskSuccess(UpDownloadHandle task);

    /**
     * 下载失败. <br>
     *
     * @param task 下载任务
     * @param e    失败原因
     */
    void onTaskFailure(UpDownloadHandle task, Throwable e);

    /**
     * 下载进度变更.
     *
     * @param task     下载任务
     * @param progress 进度
     */
    void onProgressChanged(UpDownloadHandle task, int progress);
}
