/*
 * Returns the current user's info to Flutter. It calls getUserInfoNew on the domain plugin and, on
 * success, serializes the UserInfo with the helper's Gson into {"retData": map}.
 */
package com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginHelper;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.UserPluginExecutor;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class GetUserInfo implements UserPluginExecutor {

  @Override
  public void execute(MethodCall call, MethodChannel.Result result) {
    UserPluginLog.logger().info("plugin GetUserInfo start execute");

    UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
    UpUserDomainPlugin userDomainPlugin = new UpUserDomainPlugin(userDomain);
    userDomainPlugin.getUserInfoNew(new UpBaseCallback<UserInfo>() {
      @Override
      public void onResult(UpBaseResult<UserInfo> upBaseResult) {
        UserPluginLog.logger().info("plugin GetUserInfo result = {}", upBaseResult.toString());
        if (upBaseResult.isSuccessful()) {
          try {
            // convertUserInfoResultJson writes UserInfo to JSON with null fields kept and then
            // parses it back, so each field appears as a key whether or not it is null.
            result
                .success(UserPluginHelper.convertUserInfoResultJson(upBaseResult.getExtraData()));
          } catch (Exception e) {
            // Any conversion exception produces error "000001", so the Dart call still gets a
            // reply.
            result.error("000001", "数据序列化失败！", e.toString());
          }
        } else {
          // On failure, the domain's extra code, info and data are forwarded unchanged.
          result.error(upBaseResult.getExtraCode(), upBaseResult.getExtraInfo(),
              upBaseResult.getExtraData());
        }
      }
    });

  }
}
