/*
 * Adapts the JPush SDK to the PushChannel interface as a process-wide singleton that holds the
 * application context. init stores the MessageReceiver and, on Android O and later, creates two
 * high-importance notification channels in one group. It then hands SDK start-up to a background
 * thread pool, where checkInitJPush is guarded by atomicInit and the class lock. The push id is
 * read from the SDK, falling back to the static registrationId that the message service writes on
 * registration. PushData from the message service and the notification-open activity reaches the
 * stored receiver through receivePushData, and is dropped while no receiver is set.
 */
package com.galdarix.uhome.jpushchannel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.channel.PushChannel;
import com.galdarix.uhome.uppush.data.PushData;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class JPushChannel implements PushChannel {

    /**
     * Written by PushMessageService.onRegister and read only as a fallback when the SDK returns an
     * empty id, so it stays null until that callback has fired.
     */
    public static String registrationId;

    public static final String UPLUS_DEFAULT_CHANNEL_GROUP = "uplus_default_group";
    public static final String NOTIFICATION_CHANNEL_HIGH_SYSTEM = "high_system";
    public static final String NOTIFICATION_CHANNEL_IM_CHANNEL = "im__channel";

    private static final int CHANNEL_ID = 0;

    private static JPushChannel instance = null;
    private final AtomicBoolean atomicInit = new AtomicBoolean(false);
    private final Context context;
    private MessageReceiver receiver;

    private JPushChannel(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity passed
        // in by the first caller.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked creation: every later call returns the first instance and ignores its own
     * context argument.
     */
    public static JPushChannel getInstance(Context context) {
        if (instance == null) {
            synchronized (JPushChannel.class) {
                if (instance == null) {
                    instance = new JPushChannel(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void init(MessageReceiver receiver, boolean isDebug) {
        Log.logger().info("jpushchannel init debug = {} , receiver = {}", isDebug, receiver);
        // Debug mode tags the device and sets a model-based alias, using the current time cast to
        // int as each call's sequence number.
        if(isDebug) {
            JPushInterface.setDebugMode(true);
            Set<String> tag = new HashSet<>();
            tag.add("PushTestClient");
            tag.add("HEPushDemo");
            JPushInterface.setTags(context, (int) System.currentTimeMillis(), tag);
            JPushInterface.setAlias(context,(int) System.currentTimeMillis(),"HEPushDemo"+Build.MODEL);
        }
        // Channels are created before the receiver is stored and before the SDK starts; below API
        // O nothing is created.
        initImportanceChannel(context);
        this.receiver = receiver;
        // SDK start-up runs off the calling thread, so init returns before JPush is ready.
        asyncTask(this::checkInitJPush);
    }

    private void initImportanceChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                NotificationChannelGroup defaultChannelGroup = new NotificationChannelGroup(UPLUS_DEFAULT_CHANNEL_GROUP, "默认组");
                notificationManager.createNotificationChannelGroup(defaultChannelGroup);

                String name = "服务提醒";
                createNotificationChanel(NOTIFICATION_CHANNEL_HIGH_SYSTEM, name, UPLUS_DEFAULT_CHANNEL_GROUP, notificationManager);

                name = "通讯信息";
                createNotificationChanel(NOTIFICATION_CHANNEL_IM_CHANNEL, name, UPLUS_DEFAULT_CHANNEL_GROUP, notificationManager);
            }
        }
    }

    private void createNotificationChanel(String channelID, CharSequence channelName, String channelGroupID, NotificationManager notificationManager){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
            channel.setGroup(channelGroupID);
            channel.enableLights(true);
            channel.enableVibration(true);
            // Every channel made here uses high importance, lights, vibration and badges, bypasses
            // Do Not Disturb and is marked secret on the lock screen.
            channel.setBypassDnd(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public String getPushId() {
        return getRegistrationId();
    }

    @Override
    public void clearNotification(int notificationId){
        JPushInterface.clearNotificationById(context, notificationId);
    }

    private String getRegistrationId() {
        String res;
        res = JPushInterface.getRegistrationID(context);
        // An empty SDK id, null or "", falls back to the cached callback value, which may itself
        // still be null.
        if (TextUtils.isEmpty(res)) {
            res = registrationId;
            Log.logger().info("JPushInterface.getRegistrationID == null; onRegister:" + res);
        }
        return res;
    }

    /**
     * The lock plus the flag make concurrent or repeated calls return early once start-up has
     * finished. The flag is set only after every SDK call returns, so a throw leaves it false.
     */
    private synchronized void checkInitJPush() {
        if (atomicInit.get()) {
            return;
        }
        // Wake-up and location reporting are switched off and collection consent is granted before
        // JPushInterface.init runs.
        JCoreInterface.setWakeEnable(context, false);
        JPushInterface.setLbsEnable(context, false);
        JCollectionAuth.setAuth(context, true);
        JPushInterface.init(context);
        JPushInterface.stopCrashHandler(context);
        atomicInit.set(true);
    }

    private void asyncTask(Runnable task) {
        if (task == null) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    public void receivePushData(PushData pushData) {
        Log.logger().info("receivePushData in JPushChannel  pushData: {} receiver {}", pushData, receiver);
        // Reads the field once, so a concurrent init cannot swap the receiver between the null
        // check and the call.
        MessageReceiver messageReceiver = this.receiver;
        if (messageReceiver != null) {
            messageReceiver.onMessageReceiver(pushData);
        }

    }

}
