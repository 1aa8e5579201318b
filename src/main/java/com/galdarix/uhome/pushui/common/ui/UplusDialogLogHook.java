/*
 * Sends error logs either to android.util.Log.e or to the LogSysTool hook logger, as LogSysTool
 * decides.
 */
package com.galdarix.uhome.pushui.common.ui;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UplusDialogLogHook {
    private UplusDialogLogHook() {}

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int logError(String tag, String msg) {
        boolean isNeedOriginPrint = LogSysTool.isNeedOriginPrint(tag, msg);
        if (isNeedOriginPrint) {
            return Log.e(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        return 0;
    }
}
