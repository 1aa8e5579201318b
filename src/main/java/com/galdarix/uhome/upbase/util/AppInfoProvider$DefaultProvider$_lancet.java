/*
 * Stands in for two-argument android.util.Log.w calls: if LogSysTool.isNeedOriginPrint allows the
 * pair it logs normally and returns Log.w's result, otherwise it sends "[tag]msg" to the hook
 * logger's warn level and returns 0.
 */
package com.galdarix.uhome.upbase.util;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class AppInfoProvider$DefaultProvider$_lancet {
    private AppInfoProvider$DefaultProvider$_lancet() {
    }

    @Proxy("w")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.w(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
        return 0;
    }
}
