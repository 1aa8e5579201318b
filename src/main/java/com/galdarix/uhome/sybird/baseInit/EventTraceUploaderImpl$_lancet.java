/*
 * Lancet proxy that redirects android.util.Log.i calls in woven code to the method below. The
 * method either prints through the platform log or forwards to LogSysTool's hook logger.
 */
package com.galdarix.uhome.sybird.baseInit;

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
class EventTraceUploaderImpl$_lancet {
    private EventTraceUploaderImpl$_lancet() {
    }

    /**
     * 捕获android.util.Log#i(java.lang.String, java.lang.String) 进行个人逻辑处理
     */
    @Proxy("i")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
        // If LogSysTool wants the original output, the real Log.i runs and its result is returned.
        // Otherwise "[tag]msg" is logged at info level through the hook logger and 0 is returned.
        if(LogSysTool.isNeedOriginPrint(tag,msg)) {
            return android.util.Log.i(tag, msg);
        }else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
            return 0;
        } }
}
