/*
 * Lancet hook that replaces two-argument Log.d and Log.e calls. When LogSysTool.isNeedOriginPrint
 * allows the tag and message, it forwards them to the platform Log and returns that result.
 * Otherwise it sends "[tag]msg" to UpHookLogger at the same level and returns 0.
 */
package com.galdarix.uhome.upprivacy.privacy;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

@SuppressWarnings("unused")
class PrivacyManager$_lancet {

   private PrivacyManager$_lancet() {
   }

   @Proxy("d")
   @TargetClass("android.util.Log")
   static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
      if (LogSysTool.isNeedOriginPrint(tag,msg)) {
         return Log.d(tag, msg);
      } else {
         LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
         return 0;
      }
   }

   @Proxy("e")
   @TargetClass("android.util.Log")
   static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
      if (LogSysTool.isNeedOriginPrint(tag,msg)) {
         return Log.e(tag, msg);
      } else {
         LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
         return 0;
      }
   }
}
