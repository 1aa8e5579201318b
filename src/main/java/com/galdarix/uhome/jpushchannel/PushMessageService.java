/*
 * Receives JPush SDK callbacks and turns them into PushData for the app. Custom messages, arrived
 * notifications and opened notifications each get a receive type; notifications also get id, title
 * and alert. All three then pass through decodeAndSendMessage, which drops them while the push
 * center is uninitialized and otherwise hands them to the JPushChannel singleton. onRegister
 * caches the registration id in JPushChannel's static field. onCommandResult saves the vendor
 * token, platform and notification-permission flag in Settings, and re-registers when a logged-in
 * user's token has changed.
 */
package com.galdarix.uhome.jpushchannel;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.data.PushData;

public class PushMessageService extends JPushMessageService {

    /**
     * 接收到API透传的自定义消息
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.logger().info("jiguang-[onMessage]" + customMessage);
        PushData pushData = new PushData();
        // The custom message body becomes the PushData message; no notification id, title or alert
        // is set for this type.
        String extraMsg = customMessage.message;
        pushData.setReceiveType("CUST_MESSAGE");
        decodeAndSendMessage(context, extraMsg, pushData);
    }

    /**
     * 接收到API透传的通知消息
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.logger().info("jiguang-[onNotifyMessageArrived]" + notificationMessage);
        PushData pushData = new PushData();
        String extraMsg = getNotificationExtras(notificationMessage);
        pushData.setReceiveType("NOTIFICATION_RECEIVE");
        setupNotificationPushData(notificationMessage, pushData);
        decodeAndSendMessage(context, extraMsg, pushData);
    }

    /**
     * 接收到API透传的通知被用户打开
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.logger().info("jiguang-[onNotifyMessageOpened]" + notificationMessage);

        PushData pushData = new PushData();
        String extraMsg = getNotificationExtras(notificationMessage);
        pushData.setReceiveType("NOTIFICATION_OPEN");
        setupNotificationPushData(notificationMessage, pushData);
        decodeAndSendMessage(context, extraMsg, pushData);

        // decodeAndSendMessage has already dropped the data in this case; this check only adds a
        // second warning.
        if (!PushCenter.isInitialized()) {
            Log.logger().warn("jiguang-[onNotifyMessageOpened]push center is no Initialized  pushData = {}",pushData);
        }
    }

    /**
     * 接收到API透传的通知被用户滑动删除
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.logger().info("jiguang-[onNotifyMessageDismiss] notificationMessage = {}", notificationMessage);
    }

    /**
     * 接收到调用注册接口之后的 RegistrationId
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        Log.logger().info("jiguang-[onRegister] pushid: {}", registrationId);
        // Static write shared with JPushChannel.getRegistrationId, which uses it when the SDK
        // returns an empty id.
        JPushChannel.registrationId = registrationId;
    }

    /**
     * 接收到本应用程序的网络连接状态
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.logger().info("jiguang-[onConnected] isConnected = {}",isConnected);
    }

    /**
     * 接收到CMD命令的结果
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {

        Log.logger().info("jiguang-[onCommandResult]  cmdMessage ={}",cmdMessage);
        if (cmdMessage == null) {
            return;
        }
        // Only command 10000 with a non-null extra bundle updates Settings; any other result is
        // just logged.
        if (cmdMessage.cmd == 10000 && cmdMessage.extra != null) {
            //以前旧的token，后者是为了判断获取到的token是否相同
            String tmpToken = Settings.getInstance().getMfrsRegId();
            //读取CMD命令反馈的厂商信息
            String mfrsRegId = cmdMessage.extra.getString("token");
            int mfrsChanInt = cmdMessage.extra.getInt("platform");
            Settings.getInstance().setMfrsChan(String.valueOf(mfrsChanInt));
            Settings.getInstance().setMfrsRegId(mfrsRegId);
            // isNotificationEnabled returns an int; only 1 is stored as true.
            Settings.getInstance().setMfrsMsgOpen(JPushInterface.isNotificationEnabled(context) == 1);
            //处于登录状态时，厂商的token值不等于旧值则再次注册
            if (Settings.getInstance().isLogin() && !TextUtils.equals(tmpToken, mfrsRegId) && PushCenter.getInstance() != null ) {
                PushCenter.getInstance().register(Settings.getInstance().getAppRegAbilityActions(),null);
            }
            String mfrsChanStr;
            // The label only feeds the log line below: platforms 1 to 8 map to vendor names and
            // any other value to "unkown".
            if (mfrsChanInt == 1) {
                mfrsChanStr = "小米";
            } else if (mfrsChanInt == 2) {
                mfrsChanStr = "华为";
            } else if (mfrsChanInt == 3) {
                mfrsChanStr = "魅族";
            } else if (mfrsChanInt == 4) {
                mfrsChanStr = "OPPO";
            } else if (mfrsChanInt == 5) {
                mfrsChanStr = "VIVO";
            } else if (mfrsChanInt == 6) {
                mfrsChanStr = "ASUS";
            } else if (mfrsChanInt == 7) {
                mfrsChanStr = "荣耀";
            } else if (mfrsChanInt == 8) {
                mfrsChanStr = "FCM";
            } else {
                mfrsChanStr = "unkown";
            }
            Log.logger().info("jiguang-[onCommandResult] 设备厂商名为: {} platform = {}, 获取到厂商 token 为: {}",mfrsChanStr, mfrsChanInt, mfrsRegId);
        }
    }

    /**
     * A null message yields null extras, which decodeAndSendMessage treats as having no payload.
     */
    private String getNotificationExtras(NotificationMessage notificationMessage) {
        if (notificationMessage == null) {
            return null;
        }
        return notificationMessage.notificationExtras;
    }

    private void setupNotificationPushData(NotificationMessage notificationMessage, PushData pushData) {
        // Leaves id, title and alert unset when the message is null.
        if (notificationMessage == null) {
            return;
        }
        pushData.setNotificationId(notificationMessage.notificationId);
        pushData.setNotificationTitle(notificationMessage.notificationTitle);
        pushData.setNotificationAlert(notificationMessage.notificationContent);
    }

    private void decodeAndSendMessage(Context context, String extraMsg, PushData pushData) {

        if (!PushCenter.isInitialized()) {
            Log.logger().warn("jiguang-[decodeAndSendMessage] push center is no Initialized  pushData = {}", pushData);
            return;
        }
        // A null context or PushData means nothing is sent.
        if (context != null && pushData != null) {
            // An empty payload leaves the message unset instead of storing "".
            if (!TextUtils.isEmpty(extraMsg)) {
                Log.logger().info("jiguang-[decodeAndSendMessage]  payload:" + extraMsg);
                pushData.setMessage(extraMsg);
            }

            // Opens are forwarded even without a payload, so a tap still reaches the receiver;
            // received notifications and custom messages need a non-empty message. Example:
            // NOTIFICATION_RECEIVE with null extras is dropped, while NOTIFICATION_OPEN with null
            // extras is delivered carrying only id, title and alert.
            boolean valuable = "NOTIFICATION_OPEN".equals(pushData.getReceiveType()) || !(TextUtils.isEmpty(pushData.getMessage()));

            if (valuable) {
                JPushChannel.getInstance(context).receivePushData(pushData);
            }
        }
    }

}
