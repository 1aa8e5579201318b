/*
 * Lancet proxy that redirects android.util.Log.d calls in woven code to the method below. That
 * method either calls the platform log or sends the line to LogSysTool's hook logger.
 */
package com.galdarix.uhome.sybird.application.shieldpage;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 应用程序的全局被代理类的捕获类
 *
 * @see me.ele.lancet.base.annotations.TargetClass
 * @see me.ele.lancet.base.annotations.Insert
 * @see me.ele.lancet.base.annotations.Proxy
 */
class ShieldComponent$_lancet {
    private ShieldComponent$_lancet() {
    }

    /**
     * 捕获android.util.Log#d(java.lang.String, java.lang.String) 进行个人逻辑处理
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        // If LogSysTool wants the original output, the call goes to the real Log.d and its return
        // value is passed back. Otherwise "[tag]msg" goes to the hook logger at debug level and 0
        // is returned.
        if(LogSysTool.isNeedOriginPrint(tag,msg)) {
            return Log.d(tag, msg);
        }else {
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        } }
}
