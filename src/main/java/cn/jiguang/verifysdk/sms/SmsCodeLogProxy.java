/*
 * Sends error logs to LogSysTool's hook logger as "[tag]msg" and returns 0, unless
 * LogSysTool.isNeedOriginPrint asks for a plain Log.e call, whose result is returned.
 */
package cn.jiguang.verifysdk.sms;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class SmsCodeLogProxy {
    private SmsCodeLogProxy() {
    }


    @Proxy("e")
    @TargetClass("android.util.Log")
    static int logError(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) return Log.e(tag, msg);
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        return 0;
    }


}
