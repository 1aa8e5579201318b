/*
 * Replaces android.util.Log.d calls, as its Lancet annotations declare. When
 * LogSysTool.isNeedOriginPrint accepts the tag and message, the real Log.d runs and its result is
 * returned; otherwise "[tag]msg" goes to the hook logger at debug level and 0 is returned.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class RetentionPrivacyDialog$1$_lancet {
    private RetentionPrivacyDialog$1$_lancet() {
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
