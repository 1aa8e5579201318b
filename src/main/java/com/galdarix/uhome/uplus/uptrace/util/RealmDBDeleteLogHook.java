/*
 * Routes android.util.Log.e calls through LogSysTool; RealmDB uses it when the scheduled deletion
 * throws.
 */
package com.galdarix.uhome.uplus.uptrace.util;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * android.util.Log 的钩子：按 LogSysTool 的判断输出到系统日志或 UpHookLogger
 */
class RealmDBDeleteLogHook {

    private RealmDBDeleteLogHook() {
    }

    /**
     * Returns Log.e's result when printing to the system log, otherwise 0.
     */
    @Proxy("e")
    @TargetClass("android.util.Log")
    static int error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }
}
