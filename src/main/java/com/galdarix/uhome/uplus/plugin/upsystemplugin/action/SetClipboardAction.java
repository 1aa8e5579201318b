/*
 * Writes the "value" argument to the system clipboard through the provider. It replies with
 * success, or with a failure that carries the exception message.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * 设置剪切板内容
 */
public class SetClipboardAction extends UpSystemPluginAction {

    public static final String ACTION = "setClipboardForAction";

    private static final String TAG = SetClipboardAction.class.getSimpleName();

    public SetClipboardAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject args, Activity activity) {
        super.execute(callbackId, args, activity);
        UpSystemLog.logger().debug(TAG + "execute arguments:" + args.toString());
        try {
            // optString returns "" when the key is missing, so a call without a value sets empty
            // text instead of being rejected.
            String value = args.optString("value");
            UpSystemPluginManager.getInstance().getiProvider().setClipboardValue(activity, value);
            invokeSuccessResult(null);
        } catch (Exception e) {
            UpSystemLog.logger().warn(TAG + " err: ", e.getMessage());
            // getMessage can be null for some exceptions, and then the failure carries no text.
            invokeFailureResult(e.getMessage());
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
