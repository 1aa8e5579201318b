package com.evrivio.syn_component_city_list;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Marked for Lancet to proxy Log.d calls inside this receiver code.
 */
class GpsStatusReceiverLogHook {
    private GpsStatusReceiverLogHook() {
    }

    // Prints through Log.d only when LogSysTool asks for it, otherwise hands the message to its logger.
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int debug(String TAG, String msg) {
        // Log.d's return value is passed through; the logger path returns 0 since no byte count
        // exists.
        if (LogSysTool.isNeedOriginPrint(TAG, msg)) {
            return Log.d(TAG, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + TAG + "]" + msg);
            return 0;
        }
    }
}
