/*
 * Stands in for android.util.Log.i: LogSysTool decides per call whether the message is printed
 * normally or sent to the hook logger.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UPCrashUploadConfigLancet {

    private UPCrashUploadConfigLancet() {}

    @TargetClass("android.util.Log")
    @Proxy("i")
    static int info(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
            // Returns 0 when the message goes to the hook logger instead of Log.i.
            return 0;
        }
    }
}
