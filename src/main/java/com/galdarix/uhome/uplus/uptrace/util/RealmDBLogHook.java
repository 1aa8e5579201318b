/*
 * Routes android.util.Log.w calls through LogSysTool; RealmDB uses it for each file it cannot
 * delete.
 */
package com.galdarix.uhome.uplus.uptrace.util;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * android.util.Log 的钩子：按 LogSysTool 的判断输出到系统日志或 UpHookLogger
 */
class RealmDBLogHook {

    private RealmDBLogHook() {
    }

    /**
     * Returns Log.w's result on the system-log path, otherwise 0.
     */
    @Proxy("w")
    @TargetClass("android.util.Log")
    static int warn(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.w(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
            return 0;
        }
    }
}
