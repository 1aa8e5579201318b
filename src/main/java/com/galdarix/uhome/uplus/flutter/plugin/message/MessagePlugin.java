/*
 * Bridges app-local broadcasts and Flutter in both directions. A local broadcast with the common
 * event action becomes a map of name and data, which is sent to Dart on
 * "upflutter_message_channel" through a main-looper handler. A send within 500 ms of the previous
 * one is postponed. A HashMap arriving from Dart becomes a local broadcast whose action is its
 * messageName and whose data is a JSON string extra. The "message" method channel only answers
 * getPlatformVersion. onAttachedToEngine must run before any broadcast arrives, because the
 * receiver uses the handler and channel it creates.
 */
package com.galdarix.uhome.uplus.flutter.plugin.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息插件，注册名称为message
 */
public class MessagePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, BasicMessageChannel.MessageHandler {

    private static final String ACTION_COMMON_EVENT_MESSAGE = "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE";
    private static final String ACTION_FLUTTER_COMMON_EVENT_MESSAGE = "com.galdarix.uhome.uplus.message.FLUTTER_EVENT_MESSAGE";
    private static final String NAME_MESSAGE_CHANNEL = "upflutter_message_channel";
    private static final String KEY_MESSAGE_NAME = "messageName";
    private static final String KEY_MESSAGE_DATA = "messageData";
    // 向flutter连续发送消息的最小间隔（毫秒），间隔过短时延迟该时长再发送
    private static final long TIMEOUT_FLUTTER_MESSAGE_SEND = 500;

    /**
     * Zero means nothing has been sent yet, so the first broadcast is never delayed. The handler
     * updates this when a message actually goes out, not when it is queued.
     */
    private long lastMsgSendTime = 0;
    private MethodChannel channel;
    private Context context;
    private Gson gson;
    private MessageHandler mHandler;
    private BasicMessageChannel messageChannel;
    private BroadcastReceiver eventMessageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras come back as null and their keys are left out, so the map sent to
            // Dart may be empty.
            String messageName = intent.getStringExtra(KEY_MESSAGE_NAME);
            String messageData = intent.getStringExtra(KEY_MESSAGE_DATA);
            MessagePluginLog.logger().info("up-message plugin receive broadcast with msg name = {}, data = {}", messageName, messageData);
            Map<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(messageName)) {
                    map.put(KEY_MESSAGE_NAME, messageName);
                }
                if(!TextUtils.isEmpty(messageData)) {
                    map.put(KEY_MESSAGE_DATA, messageData);

                }


                long currentSendTime = System.currentTimeMillis();
                // 距上次发送过近时延迟发送
                if ((0 != lastMsgSendTime) && (currentSendTime - lastMsgSendTime) <= TIMEOUT_FLUTTER_MESSAGE_SEND) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MessageHandler.MSG_NOTIFY_FLUTTER_INFO, map), TIMEOUT_FLUTTER_MESSAGE_SEND);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(MessageHandler.MSG_NOTIFY_FLUTTER_INFO, map));
                }

        }
    };

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "message");
        channel.setMethodCallHandler(this);
        // Kept for posting and unregistering local broadcasts after attach.
        context = binding.getApplicationContext();
        MessagePluginLog.initialize();
        gson = new Gson();
        mHandler = new MessageHandler(Looper.getMainLooper());
        messageChannel = new BasicMessageChannel(binding.getFlutterEngine().getDartExecutor(), NAME_MESSAGE_CHANNEL, StandardMessageCodec.INSTANCE);
        messageChannel.setMessageHandler(this);
        mHandler.removeMessages(MessageHandler.MSG_NOTIFY_FLUTTER_INFO);
        // Registered last because the receiver needs mHandler, and the handler needs
        // messageChannel, both created above.
        listenToBroadcast(binding.getApplicationContext());

    }

    // Registration through the legacy plugin registrar.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // Only the method channel is set up on this path; the message channel, handler and
        // broadcast receiver are created only in onAttachedToEngine.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "message");
        channel.setMethodCallHandler(new MessagePlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Pending delayed notifications are removed so nothing is sent to Dart after detach.
        channel.setMethodCallHandler(null);
        messageChannel.setMessageHandler(null);
        unregistBroadcast();
        mHandler.removeMessages(MessageHandler.MSG_NOTIFY_FLUTTER_INFO);
    }

    /**
     * 处理Flutter传来的消息
     */
    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply reply) {
        try {
            // A null message makes message.getClass() throw; the catch below logs that and no reply
            // is sent.
            MessagePluginLog.logger().debug("up-message plugin info = {} type is {}", message, message.getClass().toString());
            // Only a HashMap is forwarded; any other type is logged and dropped.
            if (message instanceof HashMap) {// HashMap类型
                HashMap messageHashMap = (HashMap) message;
                Intent intent;
                // String.valueOf turns a missing name into the action "null".
                intent = new Intent(String.valueOf(messageHashMap.get(KEY_MESSAGE_NAME)));
                if (messageHashMap.get(KEY_MESSAGE_DATA) != null) {
                    // The data is serialized with Gson, so a map such as {a=1} becomes the JSON
                    // text {"a":1} under messageData.
                    intent.putExtra(KEY_MESSAGE_DATA, gson.toJson(messageHashMap.get(KEY_MESSAGE_DATA)));
                }
                //发送本地广播
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                MessagePluginLog.logger().debug("onMessage message type is error!");
            }
        } catch (Exception e) {
            MessagePluginLog.logger().error("onMessage error", e);
        }
    }

    /**
     * 监听广播
     */
    private void listenToBroadcast(Context context) {
        //接收本地广播通知
        IntentFilter eventMessageFilter = new IntentFilter(ACTION_COMMON_EVENT_MESSAGE);
        // With a null context no receiver is registered, so no broadcasts reach Dart.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(eventMessageBroadcastReceiver, eventMessageFilter);

            MessagePluginLog.logger().info("up-message plugin listen to broadcast. ");
        } else {
            MessagePluginLog.logger().error("up-message plugin listen to broadcast with context null.");
        }

    }

    private void unregistBroadcast() {
        // Guarded the same way as registration, since the receiver is only registered with a
        // non-null context.
        if (context != null) {
            //取消监听
            LocalBroadcastManager.getInstance(context).unregisterReceiver(eventMessageBroadcastReceiver);
        }
    }

    /**
     * An inner class rather than a static one, so it can update the plugin's lastMsgSendTime and
     * use its messageChannel.
     */
    class MessageHandler extends Handler {
        // 通知事件
        public static final int MSG_NOTIFY_FLUTTER_INFO = 1;

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NOTIFY_FLUTTER_INFO: {
                    // 记录本次发送时间
                    lastMsgSendTime = System.currentTimeMillis();
                    Map<String, String> map;
                    map = (Map<String, String>) msg.obj;
                    MessagePluginLog.logger().info("up-message plugin send to flutter = {}", map);
                    //发送给Flutter
                    messageChannel.send(map);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
