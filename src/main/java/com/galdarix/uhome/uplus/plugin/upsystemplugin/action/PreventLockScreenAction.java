/*
 * Turns the keep-screen-on window flag on or off for the calling activity, according to the
 * boolean "prevent" argument. While the flag is set, the screen stays awake as long as that window
 * is shown.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.view.WindowManager;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONObject;

/**
 * 设置是否防止锁屏
 */
public class PreventLockScreenAction extends UpSystemPluginAction {

    public static final String ACTION = "preventLockScreenForAction";

    private static final String TAG = PreventLockScreenAction.class.getSimpleName();

    public PreventLockScreenAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject args, Activity activity) {
        super.execute(callbackId, args, activity);
        UpSystemLog.logger().debug(TAG + "execute arguments:" + args.toString());
        try {
            // getBoolean throws when the key is missing or not a boolean. That drops to the catch,
            // which returns the illegal-parameter result without changing any flag.
            boolean prevent = args.getBoolean("prevent");
            if (prevent) {
                UpSystemPluginManager.getInstance().getiProvider().addFlags(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                UpSystemPluginManager.getInstance().getiProvider().clearFlags(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            invokeSuccessResult(null);
        } catch (Exception e) {
            UpSystemLog.logger().warn("execute could not get prevent feild");
            invokeIllegalEmptyResultH5(args.toString(), null);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
