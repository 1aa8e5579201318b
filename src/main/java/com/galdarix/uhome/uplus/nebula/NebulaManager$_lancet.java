/*
 * Replaces android.util.Log.i calls through a Lancet proxy. When LogSysTool wants the original
 * output, the message goes to Log.i and its result is returned. Otherwise it goes to the hook
 * logger as "[tag]msg" and 0 is returned.
 */
package com.galdarix.uhome.uplus.nebula;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class NebulaManager$_lancet {
    private NebulaManager$_lancet() {
    }

    @TargetClass("android.util.Log")
    @Proxy("i")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
        return 0;
    }
}
