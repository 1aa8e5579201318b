/*
 * Contract that each channel action implements: handle the call and answer through result.
 */
package com.galdarix.uhome.uplus.flutter.plugin.user.executor;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public interface UserPluginExecutor {

    void execute(MethodCall call, MethodChannel.Result result);
}
