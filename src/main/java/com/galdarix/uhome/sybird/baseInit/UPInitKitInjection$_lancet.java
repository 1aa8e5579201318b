/*
 * Lancet proxies that redirect android.util.Log e, w and i calls in woven code. Each one either
 * reaches the platform method or LogSysTool's hook logger at the matching level.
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
class UPInitKitInjection$_lancet {
    private UPInitKitInjection$_lancet() {
    }

    /**
     * 捕获android.util.Log#e(java.lang.String, java.lang.String) 进行个人逻辑处理
     */
    @Proxy("e")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        // When LogSysTool asks for original printing, the real Log.e runs and its result is
        // returned. Otherwise "[tag]msg" is logged as an error and 0 is returned.
        if(LogSysTool.isNeedOriginPrint(tag,msg)) {
            return android.util.Log.e(tag, msg);
        }else {
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            return 0;
        } }

    /**
     * 捕获android.util.Log#w(java.lang.String, java.lang.String) 进行个人逻辑处理
     */
    @Proxy("w")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
        // The same choice for warnings: the real Log.w with its result, or "[tag]msg" at warn
        // level through the hook logger with 0 returned.
        if(LogSysTool.isNeedOriginPrint(tag,msg)) {
            return android.util.Log.w(tag, msg);
        }else {
            LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
            return 0;
        } }

    /**
     * 捕获android.util.Log#i(java.lang.String, java.lang.String) 进行个人逻辑处理
     */
    @Proxy("i")
    @TargetClass("android.util.Log")
    static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
        // The same choice for info: the real Log.i with its result, or "[tag]msg" at info level
        // through the hook logger with 0 returned.
        if(LogSysTool.isNeedOriginPrint(tag,msg)) {
            return android.util.Log.i(tag, msg);
        }else {
            LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
            return 0;
        } }
}
