/*
 * Stands in for Log.e calls in MpaasBugFixUtil. When LogSysTool.isNeedOriginPrint allows it, the
 * call goes to Log.e; otherwise it goes to the hook logger as "[tag]msg" and returns 0.
 */
package com.galdarix.uhome.sybird.hook;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class MpaasBugFixUtil$_lancet {
    private MpaasBugFixUtil$_lancet() {
    }

    @Proxy("e")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)){
            return Log.e(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().error("["+tag+"]"+msg);
        return 0;
    }
}
