/*
 * Delivers a page's tagged message to native listeners as an in-app local broadcast and reports
 * success through the callback.
 */
package com.galdarix.uhome.uplus.plugins.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

public class UpMessagePlugin extends UpPluginBase implements UpMessageDelegate {

    /**
     * 发送消息到native
     */
    private static final String MESSAGE_TO_NATIVE = "PUSH_MESSAGE_TO_NATIVE_";

    private Context mContext;

    public UpMessagePlugin(Context context){
        mContext = context;
    }

    @Override
    public void sendMessageToNative(String tag, String message, UpBaseCallback<String> callback) {
        // An empty or null tag is rejected with an illegal-argument result, since the tag forms
        // both the action suffix and the extra key.
        if (TextUtils.isEmpty(tag)){
            UpPluginLog.logger().info("key is null");
            invokeIllegalArgument(callback);
            return;
        }

        Intent intent = new Intent();
        // For tag "login" the action becomes PUSH_MESSAGE_TO_NATIVE_login and the message sits
        // under extra key "login".
        intent.setAction(MESSAGE_TO_NATIVE + tag);
        intent.putExtra(tag, message);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // The success result carries the tag, not the message.
        invokeCallback(createSuccessResult(tag), callback);
    }
}
