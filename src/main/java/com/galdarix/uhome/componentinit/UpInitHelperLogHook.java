/*
 * Handles the info logs written by doInit, with the same logic as the other hook classes. Either
 * Log.i is called and its result returned, or "[tag]msg" goes to the hook logger and 0 is
 * returned.
 */
package com.galdarix.uhome.componentinit;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpInitHelperLogHook {

	private UpInitHelperLogHook() {
	}

	@TargetClass("android.util.Log")
	@Proxy("i")
	static int logInfo(String tag, String msg) {
		// 判断是否要打印原Log
		boolean isNeedOriginPrint = LogSysTool.isNeedOriginPrint(tag, msg);
		if (isNeedOriginPrint) {
			return Log.i(tag, msg);
		}

		LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
		return 0;
	}
}
