package com.evrivio.syn_component_city_list;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Marked for Lancet to replace Log.d calls in the plugin class with this method.
 */
class SynComponentCityListPluginLogHook {
    private SynComponentCityListPluginLogHook() {
    }

    // Prints through Log.d only when LogSysTool asks for it, otherwise hands the message to its logger.
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int debug(String TAG, String msg) {
        // The tag is kept inside brackets in the message so the logger output still shows the
        // source.
        if (LogSysTool.isNeedOriginPrint(TAG, msg)) {
            return Log.d(TAG, msg);
        } else {
            LogSysTool.UpHookLogger.logger().debug("[" + TAG + "]" + msg);
            return 0;
        }
    }
}
