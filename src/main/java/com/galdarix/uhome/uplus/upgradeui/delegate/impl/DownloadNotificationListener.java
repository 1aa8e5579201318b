/*
 * Connects download notification events from the upgrade core to the NotificationManager
 * singleton. Creation builds two app-scoped broadcast PendingIntents that carry the VersionInfo,
 * one for a tap and one for a dismissal, and NotificationClickReceiver handles both. Updates turn
 * the download state into a localized hint text, and clearing cancels the notification. The
 * context is read once, from UpgradeManager, when the listener is constructed.
 */
package com.galdarix.uhome.uplus.upgradeui.delegate.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgradeui.manager.NotificationManager;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

public class DownloadNotificationListener implements NotificationListener {

    private Context mContext;

    public DownloadNotificationListener() {
        mContext = UpgradeManager.getContext();
    }

    @Override
    public void onNotificationCreate(VersionInfo versionInfo) {
        NotificationManager.getInstance().createNotification(createIntent(versionInfo), deleteIntent(versionInfo));
    }

    @Override
    public void onNotificationUpdate(DownloadState state, int progress) {
        // Fallback text, used when there is no context or when the state matches none of the
        // branches below.
        String contentStr = "upgrade";
        if (mContext != null) {
            if (state == DownloadState.CANCEL) {
                contentStr = mContext.getString(R.string.pause_click_continue);
            } else if (state == DownloadState.RUNNING) {
                contentStr = mContext.getString(R.string.downloading_click_pause);
            } else if (state == DownloadState.FAILED) {
                contentStr = mContext.getString(R.string.failed_click_retry);
            } else if (state == DownloadState.PAUSE) {
                contentStr = mContext.getString(R.string.pause_click_continue);
            } else if (progress == 100 || state == DownloadState.SUCCESS) {
                contentStr = mContext.getString(R.string.complete_click_install);
            }
        }
        UpgradeUILog.logger().info("onProgressChanged progress=" + progress + " contentStr=" + contentStr);
        NotificationManager.getInstance().updateNotification(progress, contentStr);
    }

    @Override
    public void onNotificationClear() {
        NotificationManager.getInstance().cancelNotification();
    }

    private PendingIntent createIntent(VersionInfo versionInfo) {
        // The action suffix must match the names that NotificationClickReceiver and the receiver
        // filter in NotificationManager compare against. setPackage keeps delivery within this
        // app.
        final Intent refreshUI = new Intent(mContext.getPackageName() + ".upgrade.notification");
        refreshUI.setPackage(mContext.getPackageName());
        refreshUI.putExtra("versionInfo", versionInfo);
        refreshUI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // deleteIntent also uses request code 0, but the two intents have different actions, so
        // they stay separate PendingIntents. FLAG_UPDATE_CURRENT replaces the versionInfo extra of
        // an existing one.
        return PendingIntent.getBroadcast(mContext, 0, refreshUI, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent deleteIntent(VersionInfo versionInfo) {
        final Intent refreshUI = new Intent(mContext.getPackageName() + ".upgrade.notification.delete");
        refreshUI.setPackage(mContext.getPackageName());
        refreshUI.putExtra("versionInfo", versionInfo);
        refreshUI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getBroadcast(mContext, 0, refreshUI, PendingIntent.FLAG_UPDATE_CURRENT);
    }


}
