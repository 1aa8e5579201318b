/*
 * Bridges a Flutter engine to the shared CallMethodHelper. On attach it opens the subclass's
 * method channel for calls from Dart and, when an upstream name is given, a message channel for
 * messages back to Dart. It then points the helper's outgoing messages at that channel and runs
 * the subclass's init. Each incoming call goes to the helper with the module id, method name,
 * arguments as a JSONObject and the current activity. The helper's callback answers Dart once, on
 * the main thread. Activity callbacks keep the activity field current, and subclasses supply the
 * names, id, init and release.
 */
package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.basecore.call.MessageChannel;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.JSONUtil;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class FlutterPluginModelBase implements FlutterPlugin, MethodChannel.MethodCallHandler, BasicMessageChannel.MessageHandler, ActivityAware {
    private static final String TAG = "FlutterPluginModelBase";
    /**
     * Created in onAttachedToEngine; onDetachedFromEngine clears its handler.
     */
    protected MethodChannel channel;
    /**
     * Stays null when getUpStreamChannelName is null or blank, and then messages from the helper
     * are dropped.
     */
    protected BasicMessageChannel basicMessageChannel;


    /**
     * Set during attach and used by every incoming method call.
     */
    private CallMethodHelper callMethodHelper;
    private List<UpPluginAction> actionList = new ArrayList<>();
    /**
     * Follows the activity binding and is null between a detach and the next attach;
     * handleMethodCall falls back to AppUtils when it is null.
     */
    private Activity activity;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // 下行单通道
        FlutterPluginModelBaseLogHook.logInfo(TAG, "onAttachedToEngine getDownStreamChannelName : " + getDownStreamChannelName());
        // Every subclass must give a downstream name, because this channel is always created.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), getDownStreamChannelName());
        channel.setMethodCallHandler(this);

        // 上行BasicMessageChannel, 多通道
        if (!StringsUtil.isNullOrBlank(getUpStreamChannelName())) {
            // The upstream channel uses StandardMessageCodec, so sent data must be maps, lists or
            // plain values.
            FlutterPluginModelBaseLogHook.logInfo(TAG, "onAttachedToEngine UpStreamChannelName : " + getUpStreamChannelName());
            basicMessageChannel = new BasicMessageChannel(flutterPluginBinding.getBinaryMessenger(),
                    getUpStreamChannelName(), StandardMessageCodec.INSTANCE);
            basicMessageChannel.setMessageHandler(this);

        }

        PluginActionManager.initialize(null);

        // The helper for the Flutter platform; the message channel set here is how it pushes data
        // up to Dart.
        callMethodHelper = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        callMethodHelper.setMessageChannel(new MessageChannel() {
            @Override
            public <Data> void sendMessage(final Data data) {
                if (basicMessageChannel != null) {
                    // The send is posted to the main looper, the thread Flutter channels expect.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // JSONUtil.unwrap turns JSON objects and arrays into maps and lists
                            // that the standard codec can encode.
                            BasePluginLog.logger().info("Plugin MessageChannel {}" + " sendMessage :{}", basicMessageChannel, JSONUtil.unwrap(data));
                            basicMessageChannel.send(JSONUtil.unwrap(data));
                        }
                    });
                }
            }
        });
        // Only the first attach in the process swaps the logger; later attaches only log the
        // already-initialized error.
        BasePluginLog.initialize();
        // Called last, so subclass init can rely on the channels and the helper being ready.
        init();
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        handleMethodCall(call, result);
    }

    private void handleMethodCall(final MethodCall call, final MethodChannel.Result result) {
        // A Flutter result may be answered only once. This flag lets only the first of success,
        // error or notImplemented through; e.g. onSuccess followed by onError answers success
        // only.
        final AtomicBoolean isReplied = new AtomicBoolean(false);
        if (activity == null) {
            // This fallback can still yield null, and the helper then receives null.
            activity = AppUtils.getCurrentActivity();
            BasePluginLog.logger().warn("handleMethodCall activity is null, set form AppUtils.getCurrentActivity activity == {}", activity);
        }
        // getModuleUnid is called per call, so subclasses that add a timestamp pass a new id each
        // time.
        callMethodHelper.callMethod(getModuleUnid(), call.method, toJsonObject(call.arguments), activity, new CallMethodCallBack() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                BasePluginLog.logger().info("Plugin handelMethodCall onSuccess:{}", jsonObject);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReplied.getAndSet(true)) {
                            result.success(JSONUtil.unwrap(jsonObject));
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorCode, final String errorMessage, final JSONObject details) {
                BasePluginLog.logger().info("Plugin handelMethodCall onError:{}", details);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReplied.getAndSet(true)) {
                            result.error(errorCode, errorMessage, "");
                        }
                    }
                });
            }

            @Override
            public void notImplemented() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReplied.getAndSet(true)) {
                            result.notImplemented();
                        }
                    }
                });
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        // Posts even when already on the main thread, so the reply always runs later, never
        // inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }


    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The handler is cleared first so no call arrives while release runs.
        channel.setMethodCallHandler(null);
        release();
    }


    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        BasePluginLog.logger().info("Plugin onAttachedToActivity name = {}", binding.getActivity().getClass().getName());
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        BasePluginLog.logger().info("Plugin onDetachedFromActivity");
        // Cleared so later calls fetch the current activity from AppUtils.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        BasePluginLog.logger().info("Plugin onReattachedToActivityForConfigChanges name = {}", binding.getActivity().getClass().getName());
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        BasePluginLog.logger().info("Plugin onDetachedFromActivityForConfigChanges");
        // Until the reattach call sets it again, calls use the AppUtils fallback.
        activity = null;
    }

    protected abstract String getModuleUnid();

    protected abstract void init();

    protected abstract void release();


    /**
     * Only logs what Dart sends on the upstream channel; no reply is sent.
     */
    @Override
    public void onMessage(@Nullable Object message, @NonNull BasicMessageChannel.Reply reply) {
        //debug
        BasePluginLog.logger().info(getModuleUnid() + " plugin info = {}", message);

    }

    protected abstract String getDownStreamChannelName();

    /**
     * Default null means no upstream channel is opened.
     */
    protected String getUpStreamChannelName() {
        return null;
    }

    /**
     * Null gives an empty object, a Map is wrapped into a JSONObject, and a JSONObject passes
     * through. Any other type, e.g. a string or a list, also becomes an empty object, so its
     * content is not passed on.
     */
    private JSONObject toJsonObject(Object value) {
        if (value == null) {
            return new JSONObject();
        } else if (value instanceof Map) {
            return (JSONObject) JSONUtil.wrap(value);
        } else if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return new JSONObject();
    }

}
