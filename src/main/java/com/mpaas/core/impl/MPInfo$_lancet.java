/*
 * Replacements for Log.d and Log.e, marked as Lancet proxies on android.util.Log. Each asks
 * LogSysTool whether the tag and message should reach the platform log; if not, the line goes to
 * the hook logger as "[tag]msg".
 */
package com.mpaas.core.impl;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class MPInfo$_lancet {
    private MPInfo$_lancet() {
    }

    @TargetClass("android.util.Log")
    @Proxy("d")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            // Diverted calls report 0 in place of the platform log's return value.
            return 0;
        }
    }

    @TargetClass("android.util.Log")
    @Proxy("e")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }
}
