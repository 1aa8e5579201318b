/*
 * Sends a debug tag and message either to the platform Log.d or to the LogSysTool hook logger,
 * depending on LogSysTool.isNeedOriginPrint.
 */
package com.growingio.android.sdk;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class GeneratedGioModuleImpl$_lancet {

    private GeneratedGioModuleImpl$_lancet() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return GeneratedGioModuleImpl.originalLogD(tag, msg);
        } else {
            // The hooked path logs the text as [tag]msg and returns 0 rather than a Log.d result.
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
