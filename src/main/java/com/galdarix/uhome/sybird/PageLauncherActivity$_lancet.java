package com.galdarix.uhome.sybird;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class PageLauncherActivity$_lancet {
    private PageLauncherActivity$_lancet() {
    }

    @Proxy("i")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String str, String str2) {
        if (LogSysTool.isNeedOriginPrint(str, str2)) {
            return Log.i(str, str2);
        }
        LogSysTool.UpHookLogger.logger().info("[" + str + "]" + str2);
        return 0;
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String str, String str2) {
        if (LogSysTool.isNeedOriginPrint(str, str2)) {
            return Log.e(str, str2);
        }
        LogSysTool.UpHookLogger.logger().error("[" + str + "]" + str2);
        return 0;
    }

    @Proxy("w")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String str, String str2) {
        if (LogSysTool.isNeedOriginPrint(str, str2)) {
            return Log.w(str, str2);
        }
        LogSysTool.UpHookLogger.logger().warn("[" + str + "]" + str2);
        return 0;
    }
}
