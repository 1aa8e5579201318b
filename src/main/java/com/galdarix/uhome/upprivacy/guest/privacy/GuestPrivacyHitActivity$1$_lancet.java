/*
 * Stands in for Log.d in the link span of GuestPrivacyHitActivity. When
 * LogSysTool.isNeedOriginPrint allows it, it calls Log.d and returns that result; otherwise it
 * sends "[tag]msg" to the hook logger and returns 0.
 */
package com.galdarix.uhome.upprivacy.guest.privacy;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class GuestPrivacyHitActivity$1$_lancet {
    private GuestPrivacyHitActivity$1$_lancet() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        int result = 0;
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            result = Log.d(tag, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        }
        return result;
    }
}
