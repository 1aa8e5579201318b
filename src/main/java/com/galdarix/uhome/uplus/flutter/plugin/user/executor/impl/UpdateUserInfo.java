/*
 * Applies a partial user-info update sent from Flutter. It first requires a non-null User with
 * non-null UserInfo. It then merges the JSON "data" argument over that info through
 * UserPluginHelper and passes the resulting args to the domain plugin's updateUserInfo. The
 * domain's returned JSON string is parsed into a map under "retData", and each point of failure
 * replies with its own error code and details.
 */
package com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginHelper;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.UserPluginExecutor;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfo implements UserPluginExecutor {

  @Override
  public void execute(MethodCall call, MethodChannel.Result result) {
    UserPluginLog.logger().info("plugin UpdateUserInfo start execute");

    UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
    UpUserDomainPlugin userDomainPlugin = new UpUserDomainPlugin(userDomain);
    // The current info is the base for the merge, so the update cannot go ahead without it; both
    // null checks return early with error "000001".
    User user = userDomain.getUser();
    if (null == user) {
      UserPluginLog.logger().error("plugin UpdateUserInfo execute fail user is null");
      result.error("000001", "操作失败！", "User is null");
      return;
    }
    UserInfo currentUserInfo = user.getInfo();
    if (null == currentUserInfo) {
      UserPluginLog.logger().error("plugin UpdateUserInfo execute fail userInfo is null");
      result.error("000001", "操作失败！", "UserInfo is null");
      return;
    }

    if (call.hasArgument("data")) {
      try {
        // Only keys that are non-null in data are applied; for example {"nickname":"x"} sets the
        // nickname, and all other fields are left as UserInfoArgs.create built them from
        // currentUserInfo.
        UserInfoArgs args = UserPluginHelper
            .convertJsonToUserInfoArgs(call.argument("data"), currentUserInfo);
        userDomainPlugin.updateUserInfo(args, new UpBaseCallback<String>() {
          @Override
          public void onResult(UpBaseResult<String> upBaseResult) {
            UserPluginLog.logger().info("plugin UpdateUserInfo result = {}", upBaseResult.toString());
            if (upBaseResult.isSuccessful()) {
              try {
                Map<String, Object> keyMap = new HashMap<>();
                // The returned JSON string is parsed into a raw Map, so numbers arrive as Double.
                keyMap.put("retData",
                    new Gson().fromJson(upBaseResult.getExtraData(), Map.class));
                result.success(keyMap);
              } catch (Exception e) {
                // Here the Exception object itself is passed as the error details, whereas other
                // replies in these executors pass a string.
                result.error("000001", "数据序列化失败！", e);
              }
            } else {
              result.error(upBaseResult.getExtraCode(), upBaseResult.getExtraInfo(),
                  upBaseResult.getExtraData());
            }
          }
        });
      } catch (Exception e) {
        // Parse failures, a non-String data value included, and synchronous exceptions from
        // updateUserInfo all get code "000001".
        UserPluginLog.logger().error("plugin UpdateUserInfo execute fail", e);
        result.error("000001", "非法参数错误", e);
      }
    } else {
      UserPluginLog.logger().error("plugin UpdateUserInfo parameter is null");
      // A missing data argument is the only case that uses code "000002", which lets Dart tell it
      // apart from a bad payload.
      result.error("000002", "非法参数错误", "data is null");
    }
  }
}
