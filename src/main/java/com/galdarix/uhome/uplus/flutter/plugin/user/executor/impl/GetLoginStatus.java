/*
 * Answers the login-status request. It asks the user domain plugin for the login state string and
 * returns it as {"retData": {isLogin, isLogining}}. The reply is sent only from inside the
 * callback.
 */
package com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl;

import com.google.gson.JsonSyntaxException;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginHelper;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.UserPluginExecutor;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class GetLoginStatus implements UserPluginExecutor {

  @Override
  public void execute(MethodCall call, MethodChannel.Result result) {
    UserPluginLog.logger().info("plugin GetLoginStatus start execute");

    UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
    UpUserDomainPlugin userDomainPlugin = new UpUserDomainPlugin(userDomain);
    userDomainPlugin.getLoginState(new UpBaseCallback<String>() {
      @Override
      public void onResult(UpBaseResult<String> upBaseResult) {
        UserPluginLog.logger().info("plugin GetLoginStatus result = {}", upBaseResult.toString());
        if (upBaseResult.isSuccessful()) {
          try {
            // A state string such as "DidLogin" becomes {"isLogin":true,"isLogining":false}, which
            // is then parsed back into a map for the channel.
            String loginStateJson = UserPluginHelper.convertLoginStateJson(upBaseResult.getExtraData());
            result.success(UserPluginHelper.convertUplusApiResult(loginStateJson));
          } catch (JsonSyntaxException e) {
            // A Gson parse failure is reported with the plugin's generic code "000001", with the
            // exception text as details.
            result.error("000001", "数据序列化失败！", e.toString());
          }
        } else {
          // Domain failures pass the callback's extra code, info and data straight through as the
          // channel error.
          result.error(upBaseResult.getExtraCode(), upBaseResult.getExtraInfo(),
              upBaseResult.getExtraData());
        }
      }
    });
  }
}
