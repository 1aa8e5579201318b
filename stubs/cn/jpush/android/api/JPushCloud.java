// Stand-in for the JPush cloud and device SDK (not served; see JPushInterface). Not an SDK class:
// it is what pushes to this device. It keeps the device's registration id, and delivers to the
// app's JPushMessageService (the manifest service with action cn.jpush.android.intent.SERVICE_MESSAGE)
// what a test or run makes: a custom message, a notification (posted to the NotificationManager
// first) and the tap on that notification.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import cn.jpush.android.service.JPushMessageService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class JPushCloud {

    public static final String ACTION_SERVICE_MESSAGE = "cn.jpush.android.intent.SERVICE_MESSAGE";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registrationId";
    private static final String CHANNEL = "jpush_default";

    private static final AtomicInteger NOTIFICATION_IDS = new AtomicInteger(1000);
    private static final Map<Integer, NotificationMessage> POSTED = new HashMap<>();

    private JPushCloud() {
    }

    /**
     * Gives the device its registration id (kept across starts) and tells the app's service.
     */
    static void register(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        final String registrationId = id;
        deliver(context, service -> service.onRegister(context, registrationId));
    }

    static String registrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * A pass-through message: goes to JPushMessageService.onMessage, no notification is shown.
     */
    public static void pushCustomMessage(Context context, String message) {
        CustomMessage customMessage = new CustomMessage();
        customMessage.messageId = UUID.randomUUID().toString();
        customMessage.message = message;
        Context app = context.getApplicationContext();
        deliver(app, service -> service.onMessage(app, customMessage));
    }

    /**
     * A notification: posted to the NotificationManager, then JPushMessageService.onNotifyMessageArrived.
     *
     * @return the notification id
     */
    public static int pushNotification(Context context, String title, String content, String extras) {
        Context app = context.getApplicationContext();
        NotificationMessage message = new NotificationMessage();
        message.msgId = UUID.randomUUID().toString();
        message.notificationId = NOTIFICATION_IDS.incrementAndGet();
        message.notificationTitle = title;
        message.notificationContent = content;
        message.notificationExtras = extras;
        synchronized (POSTED) {
            POSTED.put(message.notificationId, message);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(message.notificationId, new Notification.Builder(app, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .build());
        deliver(app, service -> service.onNotifyMessageArrived(app, message));
        return message.notificationId;
    }

    /**
     * The user taps a notification posted by pushNotification: it is removed and
     * JPushMessageService.onNotifyMessageOpened follows.
     */
    public static void openNotification(Context context, int notificationId) {
        Context app = context.getApplicationContext();
        NotificationMessage message;
        synchronized (POSTED) {
            message = POSTED.remove(notificationId);
        }
        if (message == null) {
            throw new IllegalArgumentException("no notification " + notificationId);
        }
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        deliver(app, service -> service.onNotifyMessageOpened(app, message));
    }

    private static void deliver(Context context, Consumer<JPushMessageService> call) {
        Intent intent = new Intent(ACTION_SERVICE_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            android.util.Log.w("JPushCloud", "no JPushMessageService in the manifest");
            return;
        }
        for (ResolveInfo info : services) {
            try {
                Object service = Class.forName(info.serviceInfo.name, true, JPushCloud.class.getClassLoader())
                        .getDeclaredConstructor().newInstance();
                if (service instanceof JPushMessageService) {
                    call.accept((JPushMessageService) service);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + info.serviceInfo.name, e);
            }
        }
    }
}
