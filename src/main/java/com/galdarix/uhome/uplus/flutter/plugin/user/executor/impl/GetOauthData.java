/*
 * Fetches the stored OAuth data from the user domain plugin and returns it to Flutter as
 * {"retData": map}. The AuthData goes through UpUserDomainJsonHelper into a JSON string and then
 * through Gson into a map. A failure in either step is reported as error "000001".
 */
package com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginHelper;
import com.galdarix.uhome.uplus.flutter.plugin.user.UserPluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.UserPluginExecutor;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainJsonHelper;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class GetOauthData implements UserPluginExecutor {

  @Override
  public void execute(MethodCall call, MethodChannel.Result result) {
    UserPluginLog.logger().info("plugin GetOauthData start execute");

    UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
    UpUserDomainPlugin userDomainPlugin = new UpUserDomainPlugin(userDomain);
    userDomainPlugin.getOauthData(new UpBaseCallback<AuthData>() {
      @Override
      public void onResult(UpBaseResult<AuthData> upBaseResult) {
        UserPluginLog.logger().info("plugin GetOauthData result = {}", upBaseResult.toString());
        if (upBaseResult.isSuccessful()) {
          try {
            // The data is turned into JSON text first so that convertUplusApiResult can build the
            // map from it; along the way Gson turns numeric fields into Double.
            String authDataJson = UpUserDomainJsonHelper.authDataToJsonObject(upBaseResult.getExtraData()).toString();
            result.success(UserPluginHelper.convertUplusApiResult(authDataJson));
          } catch (Exception e) {
            result.error("000001", "数据序列化失败！", e.toString());
          }
        } else {
          // When the result is not successful, the domain's code and info are forwarded, with the
          // AuthData object passed as the error details.
          result.error(upBaseResult.getExtraCode(), upBaseResult.getExtraInfo(),
              upBaseResult.getExtraData());
        }
      }
    });
  }
}
