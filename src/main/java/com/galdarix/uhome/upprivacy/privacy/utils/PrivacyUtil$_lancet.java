/*
 * Replaces android.util.Log.d calls, as its Lancet annotations declare. Messages that
 * LogSysTool.isNeedOriginPrint accepts go to the real Log.d, and its result is returned; others go
 * to the hook logger as "[tag]msg", and 0 is returned.
 */
package com.galdarix.uhome.upprivacy.privacy.utils;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class PrivacyUtil$_lancet {
    private PrivacyUtil$_lancet() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int  com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }
}
