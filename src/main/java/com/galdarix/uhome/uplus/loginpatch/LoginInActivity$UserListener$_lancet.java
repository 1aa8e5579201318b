/*
 * Stands in for android.util.Log.i calls made by the login activity's listener. When the hook tool
 * asks for original printing, the platform result is returned; otherwise "[tag]msg" goes to the
 * hook logger and 0 is returned.
 */
package com.galdarix.uhome.uplus.loginpatch;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * USE_LANCET
 */
class LoginInActivity$UserListener$_lancet {
    private LoginInActivity$UserListener$_lancet() {}

    @TargetClass(value = "android.util.Log")
    @Proxy("i")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
        if(LogSysTool.isNeedOriginPrint(tag, msg)){
            return android.util.Log.i(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
        return 0;
    }
}
