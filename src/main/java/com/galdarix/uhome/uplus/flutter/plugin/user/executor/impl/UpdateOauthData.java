/*
 * Stores new OAuth data sent from Flutter. The "data" argument, a JSON string, is parsed into
 * AuthDataArgs and handed to the domain plugin's setOauthData. A missing argument, a parse failure
 * and a domain failure each end in a channel error. On success the domain's string is returned
 * under "retData".
 */
package com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginHelper;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.UserPluginExecutor;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class UpdateOauthData implements UserPluginExecutor {

  @Override
  public void execute(MethodCall call, MethodChannel.Result result) {
    UserPluginLog.logger().info("plugin UpdateOauthData start execute");

    UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
    UpUserDomainPlugin userDomainPlugin = new UpUserDomainPlugin(userDomain);
    // Only the presence of the key is checked here; the value itself is validated by the parse
    // below.
    if (call.hasArgument("data")) {
      try {
        // The argument is taken as a String, so data must be a JSON string with all seven keys
        // present, for example {"access_token":"a",...}; otherwise the cast or convertJsonToArgs
        // throws.
        AuthDataArgs args = UserPluginHelper.convertJsonToArgs(call.argument("data"));
        userDomainPlugin.setOauthData(args, new UpBaseCallback<String>() {
          @Override
          public void onResult(UpBaseResult<String> upBaseResult) {
            UserPluginLog.logger().info("plugin UpdateOauthData result = {}", upBaseResult.toString());
            if (upBaseResult.isSuccessful()) {
              Map<String, Object> keyMap = new HashMap<>();
              keyMap.put("retData", upBaseResult.getExtraData());
              result.success(keyMap);
            } else {
              result.error(upBaseResult.getExtraCode(), upBaseResult.getExtraInfo(),
                  upBaseResult.getExtraData());
            }
          }
        });
      } catch (Exception e) {
        // This catch also covers exceptions thrown synchronously by setOauthData and reports them
        // as illegal-parameter errors.
        UserPluginLog.logger().error("plugin UpdateOauthData execute fail", e);
        result.error("000001", "非法参数错误!", e.toString());
      }
    } else {
      UserPluginLog.logger().error("plugin UpdateOauthData parameter is null");
      // A missing argument uses the same code, "000001", as a parse failure, with empty details.
      result.error("000001", "非法参数错误!", "");
    }
  }
}
