/*
 * Stands in for android.util.Log.i at the calls lancet weaves: it calls Log.i when LogSysTool asks
 * for the original print, otherwise it logs "[tag]message" through the hook logger and returns 0.
 */
package com.galdarix.uhome.nebula.base;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpUcCustomPathProvider$_lancet {
    private UpUcCustomPathProvider$_lancet() {
    }

    @Proxy("i")
    @TargetClass("android.util.Log")
    static int logInfo(String tag, String message) {
        if (LogSysTool.isNeedOriginPrint(tag, message)) {
            return Log.i(tag, message);
        } else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + message);
            return 0;
        }
    }
}
