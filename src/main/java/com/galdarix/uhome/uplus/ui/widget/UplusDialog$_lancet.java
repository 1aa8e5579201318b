/*
 * Lancet's Proxy annotation routes android.util.Log.e(String, String) calls here. When
 * LogSysTool.isNeedOriginPrint allows it, the real Log.e is called; otherwise "[tag]message" goes
 * to the hook logger and 0 is returned.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UplusDialog$_lancet {
    private UplusDialog$_lancet() {
    }

    @TargetClass("android.util.Log")
    @Proxy("e")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String message) {
        if (LogSysTool.isNeedOriginPrint(tag, message)) {
            return Log.e(tag, message);
        }
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + message);
        return 0;
    }
}
