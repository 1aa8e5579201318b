/*
 * Lancet proxy for android.util.Log.d: when LogSysTool.isNeedOriginPrint approves the message it
 * calls the real Log.d and returns its result, otherwise it sends "[tag]msg" to the hook logger at
 * debug level and returns 0.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class LaunchPrivacyDialog$2$_lancet {
    private LaunchPrivacyDialog$2$_lancet() {}

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }
}
