/*
 * Replaces the two-argument d, i, v, w and e calls on android.util.Log; the Lancet TargetClass and
 * Proxy annotations redirect calls to the matching Log method here. Each method asks LogSysTool
 * whether the line should go to Logcat. If it should, the real Log method runs and its result is
 * returned. Otherwise the method sends "[tag]msg" to UpHookLogger at the matching level and
 * returns 0. uSDKLogger also calls these methods directly.
 */
package com.zalteno.library.common.logger;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import android.util.Log;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class uSDKLogger$_lancet {
    private uSDKLogger$_lancet() {
    }

    @TargetClass("android.util.Log")
    @Proxy("d")
    static int debugHook(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            // Returns 0 because no Logcat write took place.
            return 0;
        }
    }

    @TargetClass("android.util.Log")
    @Proxy("i")
    static int infoHook(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
            return 0;
        }
    }

    /**
     * Verbose maps to the hook logger's trace level.
     */
    @TargetClass("android.util.Log")
    @Proxy("v")
    static int traceHook(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.v(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().trace("[" + tag + "]" + msg);
            return 0;
        }
    }

    @TargetClass("android.util.Log")
    @Proxy("w")
    static int warnHook(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.w(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
            return 0;
        }
    }

    @TargetClass("android.util.Log")
    @Proxy("e")
    static int errorHook(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        }
    }
}
