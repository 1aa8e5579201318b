/*
 * One routing method for each Android log level that AndroidPrinter uses. Each one asks
 * LogSysTool.isNeedOriginPrint whether to print through the matching android.util.Log call, and if
 * so returns that call's result. Otherwise it sends "[tag]msg" to the UpHookLogger logger at the
 * same level and returns 0. The Proxy and TargetClass annotations name the Log method that each
 * one corresponds to.
 */
package com.galdarix.uhome.uplog;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class AndroidPrinter$_lancet {
  private AndroidPrinter$_lancet() {
  }

  @Proxy("d")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
    // Example: for tag "Net" and msg "ok" with no original print needed, the logger receives
    // "[Net]ok".
    if(com.galdarix.uhome.uplog.hook.LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.d(tag, msg);
    }
    com.galdarix.uhome.uplog.hook.LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
    // Returning 0 keeps the int result of the Log methods while reporting that nothing was written
    // through Log.
    return 0;
  }

  @Proxy("e")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
    if(com.galdarix.uhome.uplog.hook.LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.e(tag, msg);
    }
    com.galdarix.uhome.uplog.hook.LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
    return 0;
  }

  @Proxy("i")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
    if(com.galdarix.uhome.uplog.hook.LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.i(tag, msg);
    }
    com.galdarix.uhome.uplog.hook.LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
    return 0;
  }

  @Proxy("v")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_trace(String tag, String msg) {
    if(com.galdarix.uhome.uplog.hook.LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.v(tag, msg);
    }
    // The verbose level maps to the hook logger's trace level, matching Log.v above.
    com.galdarix.uhome.uplog.hook.LogSysTool.UpHookLogger.logger().trace("[" + tag + "]" + msg);
    return 0;
  }

  @Proxy("w")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
    if(com.galdarix.uhome.uplog.hook.LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.w(tag, msg);
    }
    com.galdarix.uhome.uplog.hook.LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
    return 0;
  }
}
