/*
 * Stands in for android.util.Log.i calls. When LogSysTool says the original should print, the real
 * Log.i runs through Origin.call(); otherwise the message goes to LogSysTool's logger as [tag]msg
 * and 0 is returned.
 */
package com.galdarix.uhome.uplus.album.helper;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.Origin;
import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpImagePickerHelper$_lancet {
    private UpImagePickerHelper$_lancet() {
    }

    @Proxy("i")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
            return (int) Origin.call();
        } else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
            return 0;
        }

    }
}
