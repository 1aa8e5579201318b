/*
 * Stands in for android.util.Log.d calls. When the hook tool asks for original printing, the
 * platform log is used and its result returned; otherwise the hook logger gets "[tag]msg", e.g.
 * tag A and msg x give "[A]x", and 0 is returned.
 */
package com.galdarix.uhome.uplus.log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * USE_LANCET
 */
class Log$_lancet {

    private Log$_lancet() {}

    @TargetClass(value = "android.util.Log")
    @Proxy("d")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if(LogSysTool.isNeedOriginPrint(tag, msg)){
            return android.util.Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }
}
