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
   static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String TAG, String msg) {
      if (LogSysTool.isNeedOriginPrint(TAG,msg)) {
         return Log.d(TAG, msg);
      } else {
         final String new_msg = "[" + TAG + "]" + msg;
         LogSysTool.UpHookLogger.logger().debug(new_msg);
         // Returns 0 in place of the byte count Log.d would return.
         return 0;
      }
   }

   @Proxy("e")
   @TargetClass("android.util.Log")
   static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String TAG, String msg) {
      if (LogSysTool.isNeedOriginPrint(TAG,msg)) {
         return Log.e(TAG, msg);
      } else {
         final String new_msg = "[" + TAG + "]" + msg;
         LogSysTool.UpHookLogger.logger().error(new_msg);
         return 0;
      }
   }
}
