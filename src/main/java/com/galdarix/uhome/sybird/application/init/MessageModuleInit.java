/*
 * Sets up notifications and push behaviour in the initialize phase; the pre-init phase does
 * nothing. It first creates a default notification group and a high-importance channel, and then
 * turns on the push settings' store-custom-message mode with MainActivity as the main-mode page
 * list and SplashActivity as the splash-mode page list.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.sybird.main.MainActivity;
import com.galdarix.uhome.sybird.splash.SplashActivity;
import com.galdarix.uhome.uppush.Settings;

import java.util.ArrayList;
import java.util.List;

public class MessageModuleInit implements IUpInit {
    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        initChannel(application);
        initStoreCustomMsgConfig();
    }

    /**
     * 初始化 通知channel
     */
    private void initChannel(Application application) {
        // Notification channels exist only from API 26 (Android O), so older devices skip channel
        // setup entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // When the system service lookup returns null, no group or channel is created and
            // startup continues.
            if (notificationManager != null){
                NotificationChannelGroup group = new NotificationChannelGroup("sybird_default_group", "默认组");
                notificationManager.createNotificationChannelGroup(group);

                // Android keeps the importance the user has already set for an existing channel
                // ID, so running this on every launch does not undo user changes.
                NotificationChannel channel = new NotificationChannel("sybird_default_channel", "默认", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void initStoreCustomMsgConfig() {
        // The lists hold raw Activity classes; each list has a single entry.
        List<Class> mainModeActivities = new ArrayList<>();
        mainModeActivities.add(MainActivity.class);

        List<Class> splashModeActivities = new ArrayList<>();
        splashModeActivities.add(SplashActivity.class);

        Settings.getInstance().enableStoreCustomMsgMode(mainModeActivities, splashModeActivities);
    }
}
