/*
 * Replacement bodies for android.util.Log.i, e, d and w, marked with Lancet's @Proxy and
 * @TargetClass so that those Log calls are routed here. Each method first asks
 * LogSysTool.isNeedOriginPrint about the tag and message. If it returns true, the method returns
 * the real Log result; otherwise it writes to UpHookLogger at the matching level and returns 0.
 */
package com.galdarix.uhome.sybird.application;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class BirdApplication$_lancet {
  private BirdApplication$_lancet() {}

  @Proxy("i")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
    if (LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.i(tag, msg);
    }
    // The hook logger gets a single string, so the tag is put in brackets before the message: tag
    // "BirdApplication" with msg "x" gives "[BirdApplication]x".
    LogSysTool.UpHookLogger.logger().info("["+ tag + "]" + msg);
    return 0;
  }

  @Proxy("e")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
    if (LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.e(tag, msg);
    }
    LogSysTool.UpHookLogger.logger().error("["+ tag + "]" + msg);
    return 0;
  }

  @Proxy("d")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
    if (LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.d(tag, msg);
    }
    LogSysTool.UpHookLogger.logger().debug("["+ tag + "]" + msg);
    return 0;
  }

  @Proxy("w")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
    if (LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.w(tag, msg);
    }
    LogSysTool.UpHookLogger.logger().warn("["+ tag + "]" + msg);
    return 0;
  }
}
