/*
 * Replacements for android.util.Log.i, e and w, annotated as Lancet proxies; PageLauncherActivity
 * calls them directly for its logging. Each asks LogSysTool.isNeedOriginPrint about the tag and
 * message. If it returns true, the real Log method runs and its result is passed back. Otherwise
 * the text goes to UpHookLogger as "[tag]message" at the matching level.
 */
package com.galdarix.uhome.sybird;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class PageLauncherActivity$_lancet {
    private PageLauncherActivity$_lancet() {
    }

    @Proxy("i")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
        // 0 is returned whenever the system Log call is skipped.
        return 0;
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.e(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        return 0;
    }

    @Proxy("w")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.w(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
        return 0;
    }
}
