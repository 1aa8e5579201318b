/*
 * Lancet proxies for android.util.Log d, e, i and w, used by UpTraceLog before its logger exists.
 * Each asks LogSysTool.isNeedOriginPrint whether to print to the system log and returns Log's
 * result, or else sends "[tag]message" to UpHookLogger at the same level and returns 0.
 */
package com.galdarix.uhome.uplus.uptrace.util;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * android.util.Log 的钩子：按 LogSysTool 的判断输出到系统日志或 UpHookLogger
 */
class UpTraceLogHook {

    private UpTraceLogHook() {
    }

    /**
     * The four methods differ only in level; on the UpHookLogger path the tag is folded into the
     * message text.
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }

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

    @Proxy("i")
    @TargetClass("android.util.Log")
    static int info(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
            return 0;
        }
    }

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
