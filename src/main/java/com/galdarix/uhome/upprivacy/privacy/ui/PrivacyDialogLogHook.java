/*
 * Routes PrivacyDialog's debug and error logs. Each method checks LogSysTool.isNeedOriginPrint and
 * either prints through Log.d or Log.e, returning that result, or sends "[tag]msg" to the matching
 * UpHookLogger level and returns 0. Lancet annotations mark the methods as proxies for Log.d and
 * Log.e.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class PrivacyDialogLogHook {
    private PrivacyDialogLogHook() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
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
}
