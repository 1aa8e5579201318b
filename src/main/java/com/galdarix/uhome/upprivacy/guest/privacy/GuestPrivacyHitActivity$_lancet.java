/*
 * Stands in for Log.d and Log.w inside GuestPrivacyHitActivity, with the same split in both
 * methods: LogSysTool.isNeedOriginPrint decides, per tag and message, whether the platform log is
 * called.
 */
package com.galdarix.uhome.upprivacy.guest.privacy;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class GuestPrivacyHitActivity$_lancet {
    private GuestPrivacyHitActivity$_lancet() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        // Stays 0 when the message goes to the hook logger, because no platform log call supplies
        // a byte count.
        int result = 0;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            result = Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        }
        return result;
    }

    @Proxy("w")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
        int result = 0;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            result = Log.w(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
        }
        return result;
    }
}
