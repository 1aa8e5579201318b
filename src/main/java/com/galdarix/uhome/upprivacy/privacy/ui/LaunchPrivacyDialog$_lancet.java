package com.galdarix.uhome.upprivacy.privacy.ui;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class LaunchPrivacyDialog$_lancet {
    private LaunchPrivacyDialog$_lancet() {}

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String str, String str2) {
        if (LogSysTool.isNeedOriginPrint(str, str2)) {
            return Log.d(str, str2);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + str + "]" + str2);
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
