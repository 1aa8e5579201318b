/*
 * Switches the status bar between its dark and light styles for the calling activity. It uses the
 * integer "barStyle" argument and the provider.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.os.Build;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.utils.StatusBarCompat;

import org.json.JSONObject;

/**
 * 设置系统状态栏样式
 */
public class StatusBarStyleAction extends UpSystemPluginAction {
    public static final String ACTION = "setStatusBarStyleForSystem";

    public StatusBarStyleAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject args, final Activity activity) {
        super.execute(callbackId, args, activity);
        int barStyle = StatusBarCompat.STYLE_UNKNOWN;
        try {
            // optInt falls back to STYLE_UNKNOWN when the key is missing or not a number, and the
            // following check rejects that value.
            barStyle = args.optInt("barStyle", StatusBarCompat.STYLE_UNKNOWN);
        } catch (Exception e) {
        }
        // Any value other than STYLE_DARK or STYLE_LIGHT, including a missing one, is refused
        // before the API level is checked.
        if (barStyle != StatusBarCompat.STYLE_DARK && barStyle != StatusBarCompat.STYLE_LIGHT) {
            invokeIllegalEmptyResultH5(
                    args.toString(),
                    "The style param must be passed, and can only be 0 and 1");
            return;
        }
        // Applying the style needs API 23 (M) or later. Older systems get a failure result, and
        // the bar is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UpSystemPluginManager
                    .getInstance()
                    .getiProvider()
                    .setStatusBarStyle(activity, barStyle);
            invokeSuccessResult("");
        } else {
            invokeFailureResult("Call requires API level 23");
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
