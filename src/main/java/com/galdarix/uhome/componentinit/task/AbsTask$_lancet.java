/*
 * Routes a debug log either to android.util.Log.d or, when LogSysTool says the original print is
 * not needed, to the UpHookLogger with the tag in brackets before the message.
 */
package com.galdarix.uhome.componentinit.task;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class AbsTask$_lancet {
    private AbsTask$_lancet() {}
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        }
        // The hooked path writes nothing through Log.d, so 0 is returned in place of its byte
        // count.
        return 0;
    }
}
