/*
 * Handles two-argument error logs. When LogSysTool says the tag and message need original
 * printing, it returns Log.e's result; otherwise it sends "[tag]msg" to the hook logger and
 * returns 0.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uplog;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * <p>
 * 代理 android.util.Log#e：需要原样输出时走 Log.e，否则交给 LogSysTool.UpHookLogger 记录
 */
class UPlusKitUpLogInitLancet {
    private UPlusKitUpLogInitLancet() {
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int logError(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        return 0;
    }

}
