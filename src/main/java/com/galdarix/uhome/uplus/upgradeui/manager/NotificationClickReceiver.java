/*
 * Handles the broadcasts sent when the download notification is tapped or dismissed, and tells
 * them apart by package-prefixed action names. Both paths look up the download task by the
 * resource URL of the VersionInfo taken from the intent. A dismissal cancels that task with true
 * unless it is pending or running. A tap reads the task state and, depending on it, cancels the
 * task, calls applyDownloadFile or requests the install dialog.
 */
package com.galdarix.uhome.uplus.upgradeui.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.downloader.UpDownloadRecord;
import com.galdarix.uhome.uplus.upgrade.manager.DownloadManager;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

public class NotificationClickReceiver extends BroadcastReceiver {
    public NotificationClickReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents whose action matches neither name fall through both branches below and are
        // ignored.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        UpgradeLog.logger().info("action =" + action);

        if ((context.getPackageName() + ".upgrade.notification.delete").equals(action)) {
            VersionInfo versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");

            // Assumes the delete intent always carries versionInfo. Swiping the notification
            // cancels the task with true, except when state is STATE_PENDING or STATE_RUNNING.
            UpDownloadRecord downloadRecord = DownloadManager.getInstance().getTask(versionInfo.getResUrl());
            if (downloadRecord != null && downloadRecord.getState() != UpDownloadRecord.STATE_PENDING && downloadRecord.getState() != UpDownloadRecord.STATE_RUNNING) {
                UpgradeLog.logger().info("onReceive state=" + downloadRecord.getState());
                DownloadManager.getInstance().cancelTask(versionInfo.getResUrl(), true);
            }
        } else if ((context.getPackageName() + ".upgrade.notification").equals(action)) {
            VersionInfo versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");
            // Unlike the delete branch, this branch does not check for a record; updateState does
            // nothing when the task is missing.
            updateState(versionInfo);
        }

    }

    /**
     * 根据下载状态跳转正确页面
     *
     * @param versionInfo info
     */
    public void updateState(VersionInfo versionInfo) {
        String uri = versionInfo.getResUrl();
        final UpDownloadRecord downloadRecord = DownloadManager.getInstance().getTask(uri);
        UpgradeLog.logger().info("UpdateState versionInfo=" + versionInfo);
        if (downloadRecord != null) {
            int state = downloadRecord.getState();
            UpgradeLog.logger().info("onReceive state=" + state);
            switch (state) {
                // A tap while the task is created, pending or running cancels it with false and
                // starts nothing new.
                case UpDownloadRecord.STATE_CREATE:
                case UpDownloadRecord.STATE_PENDING:
                case UpDownloadRecord.STATE_RUNNING:
                    // 暂停
                    DownloadManager.getInstance().cancelTask(versionInfo.getResUrl(), false);

                    break;
                case UpDownloadRecord.STATE_PAUSE:
                    // A paused task is first cancelled with false and then passed to
                    // applyDownloadFile with true; failed and cancelled tasks skip the cancel
                    // step.
                    DownloadManager.getInstance().cancelTask(versionInfo.getResUrl(), false);
                    UpgradeManager.getInstance().applyDownloadFile(true, versionInfo);
                    break;
                case UpDownloadRecord.STATE_FAILURE:
                case UpDownloadRecord.STATE_CANCEL:
                    UpgradeManager.getInstance().applyDownloadFile(true, versionInfo);
                    break;
                case UpDownloadRecord.STATE_SUCCESS: {
                    UpgradeManager.getInstance();
                    // The install dialog is requested first; only after that is the finished task
                    // cancelled with true.
                    UpgradeUtil.showInstallDialog(UpgradeManager.getContext(), versionInfo);

                    DownloadManager.getInstance().cancelTask(versionInfo.getResUrl(), true);

                }
                break;
                default:
                    break;
            }
        }
    }
}
