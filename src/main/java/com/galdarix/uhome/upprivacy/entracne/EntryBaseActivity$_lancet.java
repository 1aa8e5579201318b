/*
 * Replaces Log.d calls made in EntryBaseActivity itself. The message goes to Log.d when
 * LogSysTool.isNeedOriginPrint allows it, otherwise to UpHookLogger as "[tag]msg".
 */
package com.galdarix.uhome.upprivacy.entracne;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class EntryBaseActivity$_lancet {
    private EntryBaseActivity$_lancet() {
    }

    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag,msg)) {
            return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }
}
