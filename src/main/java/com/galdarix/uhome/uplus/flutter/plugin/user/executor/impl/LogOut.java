/*
 * Flutter method-channel handler that logs the current user out through the user domain and
 * answers the Dart caller exactly once. It replies with a map holding an empty retData on success,
 * or with an error built from the result's extra fields. A new UpUserDomainPlugin wraps the shared
 * domain on every call, so nothing is kept between calls.
 */
package com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.UserPluginExecutor;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class LogOut implements UserPluginExecutor {

  @Override
  public void execute(MethodCall call, MethodChannel.Result result) {
    UserPluginLog.logger().info("plugin LogOut start execute");

    // Null until UpUserDomainInjection.initialize has run, so that must happen before this
    // executor is called.
    UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
    UpUserDomainPlugin userDomainPlugin = new UpUserDomainPlugin(userDomain);
    userDomainPlugin.logout(new UpBaseCallback<String>() {
      @Override
      public void onResult(UpBaseResult<String> upBaseResult) {
        UserPluginLog.logger().info("plugin LogOut result = {}", upBaseResult.toString());
        // Logging out with no user logged in also succeeds; success carries an empty "retData".
        if (upBaseResult.isSuccessful()) {
          Map<String, Object> keyMap = new HashMap<>();
          keyMap.put("retData", "");
          result.success(keyMap);
        } else {
          // The extra code, info and data become the code, message and details of the Flutter
          // error reply.
          result.error(upBaseResult.getExtraCode(), upBaseResult.getExtraInfo(),
              upBaseResult.getExtraData());
        }
      }
    });
  }
}
