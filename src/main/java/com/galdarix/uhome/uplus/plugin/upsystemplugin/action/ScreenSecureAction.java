/*
 * Sets or clears the secure window flag on the calling activity from the boolean "secure"
 * argument. While the flag is set, Android blocks screenshots and screen recording of that window.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.view.WindowManager;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * 防 录屏
 */
public class ScreenSecureAction extends UpSystemPluginAction {

    public static final String ACTION = "setScreenSecureForAction";

    private static final String TAG = ScreenSecureAction.class.getSimpleName();

    public ScreenSecureAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject args, Activity activity) {
        super.execute(callbackId, args, activity);
        try {
            UpSystemLog.logger().debug(TAG + "execute arguments:" + args.toString());
            // A missing or non-boolean "secure" throws here, so no flag changes and the
            // illegal-parameter result is sent.
            boolean secure = args.getBoolean("secure");
            if (secure) {

                UpSystemPluginManager.getInstance().getiProvider().addFlags(activity, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                UpSystemPluginManager.getInstance().getiProvider().clearFlags(activity, WindowManager.LayoutParams.FLAG_SECURE);
            }
            invokeSuccessResult(null);
        } catch (Exception e) {
            invokeIllegalEmptyResultH5(args.toString(), null);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
