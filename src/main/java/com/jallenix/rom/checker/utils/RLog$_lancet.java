/*
 * Stands in for calls to android.util.Log.d through the Lancet @Proxy hook, either printing to the
 * system log or handing the line to the uplog debug logger instead.
 */
package com.jallenix.rom.checker.utils;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class RLog$_lancet {
	private RLog$_lancet() {/* cannot be instantiated */}

	@TargetClass("android.util.Log")
	@Proxy("d")
	static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
		if (LogSysTool.isNeedOriginPrint(tag, msg)) {
			return Log.d(tag, msg);
		} else {
			LogSysTool.UpHookLogger.logger().debug("["+tag+"]"+msg);
			// Returns 0 because nothing was written to the system log, whereas Log.d returns the
			// number of bytes written.
			return 0;
		}
	}
}
