/*
 * Lets the page subscribe, under a key it supplies, to soft keyboard show and hide notifications,
 * and forwards each one as a changed-data event. execute builds a listener, records it with the
 * subscriber manager under the event name plus "_" plus the key, and hands it to the shared
 * keyboard helper for the given activity. When the helper calls back, the listener builds a JSON
 * message and pushes it through onChanged. For a show event it first converts the height from
 * pixels to dp. CancelKeyboardListenerAction undoes this using the same key.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.KeyBoardListenerHelper;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 订阅系统键盘监听事件
 */
public class AddKeyboardListenerAction extends UpSystemPluginAction {

    public static final String ACTION = "addKeyboardSubscriptionForAction";

    private static final String TAG = AddKeyboardListenerAction.class.getSimpleName();

    private static final String KEYBOARD_HIDDEN = "KeyboardDidHidden";

    private static final String KEYBOARD_SHOW = "KeyboardDidShow";

    private static final String KEYBOARD_HEIGHT = "keyboardHeight";

    private static final String MESSAGE_DATA = "messageData";

    private static final String MESSAGE_NAME = "messageName";

    /**
     * Held weakly so a registered listener does not keep a finished activity alive. Each execute
     * replaces it, so every listener from this instance reads the most recently passed activity.
     */
    private WeakReference<Activity> activityWeakReference;

    public AddKeyboardListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject args, Activity activity) {
        super.execute(callbackId, args, activity);
        UpSystemLog.logger().info(TAG + " execute arguments:" + args);
        activityWeakReference = new WeakReference<>(activity);
        String key = getKey(args);
        // A missing or empty key gets the illegal-parameter result, and nothing is registered.
        if (TextUtils.isEmpty(key)) {
            invokeIllegalEmptyResultFlutter(args.toString(), null);
        } else {
            // Keying the subscription lets several callers listen at once and lets cancel find the
            // exact listener. The events themselves are sent under the plain event name, without
            // the key.
            String eventName = getEventName() + "_" + key;
            KeyBoardListenerHelper.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new KeyBoardListenerHelper.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    UpSystemLog.logger().info(TAG + "notify keyBoardShow height is {}", height);
                    if (activityWeakReference.get() != null) {
                        sendKeyBoardShowEvent(height, activityWeakReference.get());
                    } else {
                        UpSystemLog.logger().warn(TAG + "notify keyBoardShow activity is destroy");
                    }
                }

                @Override
                public void keyBoardHide() {
                    UpSystemLog.logger().info(TAG + "notify keyBoardHide");
                    sendKeyBoardHideEvent();
                }
            };
            // The helper only gets the listener when the subscriber manager accepts it. The caller
            // is told success either way.
            if (subscriberManager.get().subscribeEvent(eventName, onSoftKeyBoardChangeListener)) {
                UpSystemPluginManager.getInstance().getKeyBoardListenerHelper().setListener(activity, onSoftKeyBoardChangeListener);
            }
            onResult(createSuccessResult(null));
        }
    }

    private void sendKeyBoardShowEvent(int keyBoardHeightInPx, Activity activity){
        JSONObject eventResult = new JSONObject();
        JSONObject dataResult = new JSONObject();
        try {
            if(null == activity) {
                UpSystemLog.logger().info(TAG + "sendKeyBoardShowEvent activity is null");
                dataResult.put(KEYBOARD_HEIGHT, (double) keyBoardHeightInPx);
            } else {
                dataResult.put(KEYBOARD_HEIGHT, px2dip(activity, keyBoardHeightInPx));
            }
            eventResult.put(MESSAGE_NAME, KEYBOARD_SHOW);
            eventResult.put(MESSAGE_DATA, dataResult);
        }catch (Exception e) {
            UpSystemLog.logger().error(TAG + "sendKeyBoardShowEvent Exception:" + e.getMessage());
        }
        // Sent even if building the JSON failed, in which case the message may lack its name or
        // its data.
        onChanged(createChangedData(getEventName(), eventResult));
    }
    private void sendKeyBoardHideEvent(){
        JSONObject eventResult = new JSONObject();
        try {
            eventResult.put(MESSAGE_NAME, KEYBOARD_HIDDEN);
        }catch (Exception e) {
            UpSystemLog.logger().error(TAG + "sendKeyBoardHideEvent Exception:" + e.getMessage());
        }
        onChanged(createChangedData(getEventName(), eventResult));
    }

    /**
     *
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private double px2dip(Context context,float pxValue){

        float scale = UpSystemPluginManager.getInstance().getiProvider().getDensity(context);

        // Divides by the density and adds 0.5 with no rounding. For 840 px at density 3.0 this
        // gives 280 + 0.5 = 280.5.
        return pxValue / scale + 0.5f;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }
}
