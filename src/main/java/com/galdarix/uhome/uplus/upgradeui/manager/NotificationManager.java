/*
 * Owns the single download progress notification through a lazily created singleton. On first use
 * it gets the system notification service, creates a silent channel on Android 8.0 and later, and
 * registers NotificationClickReceiver for the tap and dismiss actions. Updates reuse the builder
 * stored by createNotification and return early until one exists. cancelNotification removes the
 * notification, deletes the channel and drops the service reference, so the next creation runs the
 * setup again.
 */
package com.galdarix.uhome.uplus.upgradeui.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

public class NotificationManager {
    private static final String NOTIFICATION_CHANNEL = "uplus_version_channel";
    /**
     * Create, update and cancel all share this id, so each post replaces the previous
     * notification.
     */
    private static final int NOTIFICATION_ID = 1000;
    private NotificationCompat.Builder builder;
    private Context mContext;
    private android.app.NotificationManager notificationManager;
    private NotificationClickReceiver notificationClickReceiver;

    private NotificationManager() {
        mContext = UpgradeManager.getContext();
    }

    private static class Singleton {
        private static final NotificationManager INSTANCE = new NotificationManager();
    }


    public static NotificationManager getInstance() {
        return Singleton.INSTANCE;
    }

    private void registerReceiver() {
        // Prevents a second registration while a receiver is still held.
        if (notificationClickReceiver != null) {
            return;
        }
        notificationClickReceiver = new NotificationClickReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mContext.getPackageName() + ".upgrade.notification");
        intentFilter.addAction(mContext.getPackageName() + ".upgrade.notification.delete");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it; the PendingIntents already target this package.
            mContext.registerReceiver(notificationClickReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(notificationClickReceiver, intentFilter);
        }
    }


    private void initNotification() {
        // A non-null service reference means setup has already run; cancelNotification clears it
        // so setup, including the channel, runs again.
        if (notificationManager != null) {
            return;
        }
        try {
            notificationManager =
                    (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // android8.0以上需要这一步
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel =
                        new NotificationChannel(NOTIFICATION_CHANNEL, mContext.getString(R.string.download),
                                android.app.NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(false);
                mChannel.enableVibration(false);
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            // If getSystemService succeeded before the failure, the reference is kept and setup is
            // not retried; if it is still null, later notify calls are skipped.
            UpgradeUILog.logger().error("initNotification error =" + e);
        }
    }

    public void createNotification(PendingIntent contentIntent, PendingIntent deletePendingIntent) {
        initNotification();
        registerReceiver();
        UpgradeUILog.logger().info("initNotification notificationClickReceiver = {}", notificationClickReceiver.isOrderedBroadcast());
        // Each call creates a new builder at 0 percent with the downloading hint, replacing any
        // earlier builder that updates were using.
        builder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL)
                .setContentTitle(String.format(mContext.getString(R.string.download_progress), "0"))
                .setSmallIcon(mContext.getApplicationInfo().icon)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), mContext.getApplicationInfo().icon))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)
                .setSound(null)
                .setContentText(mContext.getString(R.string.downloading_click_pause))
                .setProgress(100, 0, false)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deletePendingIntent);
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    public void updateNotification(int progress, String descriptionContent) {
        updateNotification(progress, descriptionContent, false);
    }

    public void updateNotification(int progress, String descriptionContent, boolean autoCancel) {
        UpgradeUILog.logger().debug("updateNotification contentText=" + descriptionContent + " isAutoCancel=" + autoCancel);
        if (builder == null) {
            return;
        }
        // A negative progress changes only the text. Otherwise the title and the bar follow it;
        // for example, 45 puts "45" into the title and sets the bar to 45 of 100.
        if (progress >= 0) {
            builder.setContentTitle(String.format(mContext.getString(R.string.download_progress), progress + ""));
            builder.setProgress(100, progress, false);
        }
        builder.setContentText(descriptionContent);

        builder.setAutoCancel(autoCancel);

        Notification notification = builder.build();
        if (autoCancel) {
            // Assigns the flags field directly, so the built notification has FLAG_AUTO_CANCEL as
            // its only flag.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public void cancelNotification() {
        UpgradeUILog.logger().info("cancelNotification " + NOTIFICATION_ID);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            //移除通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL);
            }
            // The builder is kept, so an update after cancelling still builds a notification but
            // does not post it until createNotification sets up the service again.
            notificationManager = null;
        }


        // The receiver is unregistered only when isOrderedBroadcast reports true; otherwise it
        // stays registered and registerReceiver keeps reusing it.
        if ((notificationClickReceiver != null) && notificationClickReceiver.isOrderedBroadcast()) {
            mContext.unregisterReceiver(notificationClickReceiver);
            notificationClickReceiver = null;
        }
    }

}
