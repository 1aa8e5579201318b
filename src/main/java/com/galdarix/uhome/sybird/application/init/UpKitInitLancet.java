/*
 * Lancet proxy that replaces calls to android.util.Log.d(tag, msg) in woven code; UpKitInit also
 * calls it directly. The private constructor leaves only the static method.
 */
package com.galdarix.uhome.sybird.application.init;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 接管 android.util.Log.d：按 LogSysTool 规则决定原样输出或转交 UpHookLogger
 */
class UpKitInitLancet {

    private UpKitInitLancet() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int debugLog(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return android.util.Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            // Log.d returns the byte count written to logcat, so the hooked path returns 0 because
            // it writes nothing there.
            return 0;
        }
    }

}
