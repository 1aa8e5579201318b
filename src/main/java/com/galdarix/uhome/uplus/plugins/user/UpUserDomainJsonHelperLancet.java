/*
 * Provides a Lancet proxy for android.util.Log.w. LogSysTool decides, for each tag and message,
 * whether to print normally or send the warning to the hook logger.
 */
package com.galdarix.uhome.uplus.plugins.user;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpUserDomainJsonHelperLancet {

    private UpUserDomainJsonHelperLancet() {

    }

    @Proxy("w")
    @TargetClass(value = "android.util.Log")
    static int logWarn(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.w(tag, msg);
        } else {
            // Otherwise route the message through the hook logger
            LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
            // Returns 0 because no Log.w call ran.
            return 0;
        }
    }

}
