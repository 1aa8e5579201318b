/*
 * Routes UpConfigManager's debug logging. When LogSysTool.isNeedOriginPrint accepts the tag and
 * message, it prints through Log.d and returns that result. Otherwise it passes "[tag]msg" to the
 * UpHookLogger debug logger and returns 0.
 */
package com.galdarix.uhome.upconfig;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpConfigManager$_lancet {
  private UpConfigManager$_lancet() {
  }

  @Proxy("d")
  @TargetClass("android.util.Log")
  static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
    if(com.galdarix.uhome.uplog.hook.LogSysTool.isNeedOriginPrint(tag, msg)) {
      return Log.d(tag, msg);
    }
    com.galdarix.uhome.uplog.hook.LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
    return 0;
  }
}
