/*
 * Routes debug and error logging to LogSysTool's hook logger, falling back to android.util.Log
 * when LogSysTool.isNeedOriginPrint returns true for the tag and message.
 */
package cn.jiguang.verifysdk.sms;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class SmsCheckLogProxy {
    private SmsCheckLogProxy() {
    }


    /**
     * Returns Log.d's result when printing the original way, otherwise logs "[tag]msg" and returns
     * 0.
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int logDebug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) return Log.d(tag, msg);
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int logError(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) return Log.e(tag, msg);
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        return 0;
    }


}
