/*
 * Replies with the status bar height of the calling activity, as given by the provider, under the
 * key "height".
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

public class StatusBarHeightAction extends UpSystemPluginAction {
    public static final String ACTION = "getStatusBarHeightForAction";

    private static final String TAG = StatusBarHeightAction.class.getSimpleName();

    public StatusBarHeightAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject args, Activity activity) {
        super.execute(callbackId, args, activity);
        // Starts at 0, so when the provider throws, the error is logged and the caller still gets
        // a success reply with a height of 0 rather than a failure. The unit is whatever the
        // provider returns.
        int height = 0;
        try {
            height = UpSystemPluginManager.getInstance().getiProvider().getStatusHeight(activity);
        } catch (Exception e) {
            UpSystemLog.logger().error(TAG + "execute err: " + e.getMessage());
        }
        invokeSuccessResult(genDataObj("height", height));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
