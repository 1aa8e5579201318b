/*
 * Proxy for android.util.Log.d used by PPLifeCycle: it prints through Log.d when
 * LogSysTool.isNeedOriginPrint allows, and otherwise sends "[tag]msg" to the hook logger and
 * returns 0.
 */
package com.mpaas.privacypermission;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class PPLifeCycle$_lancet {
    private PPLifeCycle$_lancet() {}

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
