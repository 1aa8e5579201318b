/*
 * Sends info logs either to the system Log or to the app's hook logger, as LogSysTool decides for
 * each message. The annotations name android.util.Log and its method i as the call this method
 * proxies.
 */
package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class FlutterPluginModelBaseLogHook {
    private FlutterPluginModelBaseLogHook() {
    }

    @Proxy(value = "i")
    @TargetClass("android.util.Log")
    static int logInfo(String tag, String msg) {

        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.i(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
        // Returns 0 when the message goes only to the hook logger.
        return 0;
    }

}
