/*
 * Connects the downloader's callbacks for one VersionInfo to the upgrade module. Progress goes to
 * the PublishSubject that DownloadManager keeps for the version's resource URL and, when enabled,
 * to the NotificationListener. Pause, cancel and failure end that subject with an error, remove it
 * and cancel the task. Success completes and removes the subject, checks the apk's SHA-256 and
 * broadcasts the close-permission action. The subject is looked up by resUrl on every callback, so
 * a subject registered after the start still gets later updates.
 */
package com.galdarix.uhome.uplus.upgrade.delegate.impl;

import android.content.Intent;

import com.galdarix.uhome.uplus.downloader.UpDownloadListener;
import com.galdarix.uhome.uplus.downloader.UpDownloadRecord;
import com.galdarix.uhome.uplus.upgrade.delegate.PermissionDelegate;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.manager.DownloadManager;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

import io.reactivex.subjects.PublishSubject;

public class UpDownloadListenerImpl implements UpDownloadListener {

    /**
     * Last forwarded percentage. It is reset at start and used to drop repeated values.
     */
    private int downloadProgress = 0;
    private boolean isShowNotification;
    private NotificationListener listener;
    private VersionInfo versionInfo;

    public UpDownloadListenerImpl(boolean isShowNotification, VersionInfo versionInfo, NotificationListener listener) {
        UpgradeLog.logger().info("versionInfo =" + versionInfo);
        this.isShowNotification = isShowNotification;
        this.versionInfo = versionInfo;
        this.listener = listener;
    }

    @Override
    public void onTaskStart(UpDownloadRecord upDownloadRecord) {
        UpgradeLog.logger().warn("onTaskStart upDownloadRecord sourceSize=" + upDownloadRecord.getSourceSize() + " TargetSize" + upDownloadRecord.getTargetSize());
        // Reset so the first progress value of a restarted download is forwarded even if it equals
        // the old value.
        this.downloadProgress = 0;
        if (this.isShowNotification && this.listener != null)
            this.listener.onNotificationCreate(versionInfo);
    }

    @Override
    public void onProgressChanged(UpDownloadRecord upDownloadRecord, int progress) {
        // Example: the values 40, 40, 41 forward only 40 and 41.
        if (progress == downloadProgress)
            return;
        UpgradeLog.logger().info("onProgressChanged progress =" + progress);
        this.downloadProgress = progress;
        // Null-checked because no subject may be registered for this URL.
        PublishSubject<Integer> publishSubject = DownloadManager.getInstance().getPublishProgress(versionInfo.getResUrl());
        if (publishSubject != null)
            publishSubject.onNext(downloadProgress);
        if (this.isShowNotification && this.listener != null)
            this.listener.onNotificationUpdate(NotificationListener.DownloadState.RUNNING, this.downloadProgress);
    }

    @Override
    public void onTaskPause(UpDownloadRecord upDownloadRecord) {
        UpgradeLog.logger().debug("onTaskPause");
        PublishSubject<Integer> publishSubject = DownloadManager.getInstance().getPublishProgress(versionInfo.getResUrl());
        // onError ends the subject, so it is removed next. A retry needs a new subject.
        if (publishSubject != null)
            publishSubject.onError(new Throwable("onTaskPause"));
        DownloadManager.getInstance().removePublishProgress(versionInfo.getResUrl());
        // Pause is handled like cancel and failure: the subject errors and the task is cancelled.
        // Only the notification state differs.
        DownloadManager.getInstance().cancelTask(versionInfo.getResUrl(), false);
        if (this.isShowNotification && this.listener != null)
            this.listener.onNotificationUpdate(NotificationListener.DownloadState.PAUSE, this.downloadProgress);
    }

    @Override
    public void onTaskCancel(UpDownloadRecord upDownloadRecord) {
        UpgradeLog.logger().debug("onTaskCancel");
        PublishSubject<Integer> publishSubject = DownloadManager.getInstance().getPublishProgress(versionInfo.getResUrl());
        if (publishSubject != null)
            publishSubject.onError(new Throwable("onTaskCancel"));
        DownloadManager.getInstance().removePublishProgress(versionInfo.getResUrl());
        DownloadManager.getInstance().cancelTask(versionInfo.getResUrl(), false);
        if (this.isShowNotification && this.listener != null)
            this.listener.onNotificationUpdate(NotificationListener.DownloadState.CANCEL, this.downloadProgress);
    }

    @Override
    public void onTaskFailure(UpDownloadRecord upDownloadRecord, Throwable throwable) {
        PublishSubject<Integer> publishSubject = DownloadManager.getInstance().getPublishProgress(versionInfo.getResUrl());
        if (publishSubject != null)
            publishSubject.onError(new Throwable("onTaskFailure"));
        DownloadManager.getInstance().removePublishProgress(versionInfo.getResUrl());
        DownloadManager.getInstance().cancelTask(versionInfo.getResUrl(), false);
        if (this.isShowNotification && this.listener != null)
            this.listener.onNotificationUpdate(NotificationListener.DownloadState.FAILED, this.downloadProgress);
    }

    @Override
    public void onTaskSuccess(UpDownloadRecord upDownloadRecord) {
        UpgradeLog.logger().info("onTaskSuccess");
        PublishSubject<Integer> publishSubject = DownloadManager.getInstance().getPublishProgress(versionInfo.getResUrl());
        if (publishSubject != null)
            publishSubject.onComplete();
        DownloadManager.getInstance().removePublishProgress(versionInfo.getResUrl());

        if (this.isShowNotification && this.listener != null)
            this.listener.onNotificationUpdate(NotificationListener.DownloadState.SUCCESS, this.downloadProgress);

        // Runs after the subject completes, so observers see completion before the file check.
        UpgradeUtil.checkApkFileSecretKey(UpgradeManager.getContext(), versionInfo);

        // 下载成功，广播通知关闭权限申请
        UpgradeManager.getContext().sendBroadcast(new Intent(PermissionDelegate.ACTION_PERMISSION_APPLY_CLOSE));
    }

}
