/*
 * Routes a debug log call either to android.util.Log.d, returning its result, or, when
 * LogSysTool.isNeedOriginPrint declines, to the hook logger while returning 0; it is marked as a
 * proxy for Log.d.
 */
package com.mpaas.privacypermission;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class CleanInstrumentation$_lancet {
    private CleanInstrumentation$_lancet() {}

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            // Tag and message are joined with no space, so tag "A" and message "b" are logged as
            // "[A]b".
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
