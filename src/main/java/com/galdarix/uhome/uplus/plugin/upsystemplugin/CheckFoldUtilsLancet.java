/*
 * Intercepts android.util.Log.e(tag, msg) calls. When LogSysTool says the original print is
 * needed, the real call runs; otherwise the text goes to the hook logger as "[tag]msg" and 0 is
 * returned.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class CheckFoldUtilsLancet {

    private CheckFoldUtilsLancet() {
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int logError(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return (int) me.ele.lancet.base.Origin.call();
        }
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        return 0;
    }
}
