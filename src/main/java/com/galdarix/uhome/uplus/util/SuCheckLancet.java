/*
 * Stands in for info-level android.util.Log calls through a Lancet proxy: the message goes to
 * Logcat only when LogSysTool asks for it, and otherwise to the hook logger as "[tag]" plus the
 * message.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import android.util.Log;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class SuCheckLancet {
    private SuCheckLancet() {
    }

    @Proxy("i")
    @TargetClass("android.util.Log")
    static int logInfo(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        }

        LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
        // Returns 0 on the hook-logger path because nothing was written to Logcat.
        return 0;
    }
}
