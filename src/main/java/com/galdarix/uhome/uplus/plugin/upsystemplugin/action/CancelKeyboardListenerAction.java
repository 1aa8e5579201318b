/*
 * Removes a keyboard subscription made by AddKeyboardListenerAction for the same key and detaches
 * its listener from the shared keyboard helper. The event name is built the same way as on
 * subscribe, so the key must match exactly.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.KeyBoardListenerHelper;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * 取消订阅系统键盘监听事件
 */
public class CancelKeyboardListenerAction extends UpSystemPluginAction{

    public static final String ACTION = "cancelKeyboardSubscriptionForAction";

    private static final String TAG = CancelKeyboardListenerAction.class.getSimpleName();

    public CancelKeyboardListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject args, Activity activity) {
        super.execute(callbackId, args, activity);
        UpSystemLog.logger().info(TAG + " execute arguments:" + args);
        String key = getKey(args);
        if (TextUtils.isEmpty(key)) {
            invokeIllegalEmptyResultFlutter(args.toString(), null);
        } else {
            String eventName = getEventName() + "_" +key;
            // unsubscribeEvent hands back the listener stored at subscribe time, or null when
            // nothing is stored under this name. Only a non-null result is cast and removed from
            // the helper.
            Object onSoftKeyBoardChangeListener = subscriberManager.get().unsubscribeEvent(eventName);
            if(null != onSoftKeyBoardChangeListener) {
                UpSystemPluginManager.getInstance().getKeyBoardListenerHelper().removeListener(activity,(KeyBoardListenerHelper.OnSoftKeyBoardChangeListener)onSoftKeyBoardChangeListener);
            }
            // Success is reported even when no subscription existed, so cancelling twice also
            // returns success.
            onResult(createSuccessResult(null));
        }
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
