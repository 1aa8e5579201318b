/*
 * Copies OAuth token fields from the JSON argument into an AuthDataArgs and hands it to the user
 * domain's setAuthData, reporting that call's return value as success data. No login state or
 * argument check is made, so the action ends in a success result unless a call throws.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

public class UpdateOauthDataAction extends UpUserPluginAction {

    public static final String ACTION = "updateOauthDataForUser";

    public UpdateOauthDataAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String action, JSONObject argument, Activity activity) {
        super.execute(action, argument, activity);
        UpUserDomain upUserDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        String accessToken = JsonUtil.optString(argument, "access_token");
        // expires_in is read and passed on as a string, not parsed to a number.
        String expirationInSeconds = JsonUtil.optString(argument, "expires_in");
        String refreshToken = JsonUtil.optString(argument, "refresh_token");
        String scope = JsonUtil.optString(argument, "scope");
        // Argument keys use snake_case, such as uhome_user_id, while the setters use camel case; a
        // rename on either side must keep them paired.
        String uHomeUserId = JsonUtil.optString(argument, "uhome_user_id");
        String ucUserId = JsonUtil.optString(argument, "uc_user_id");
        AuthDataArgs args = AuthDataArgs.create();
        args.setAccessToken(accessToken);
        args.setExpirationInSeconds(expirationInSeconds);
        args.setRefreshToken(refreshToken);
        args.setScope(scope);
        args.setUcUserId(ucUserId);
        String tokenType = JsonUtil.optString(argument, "token_type");
        String uHomeToken = JsonUtil.optString(argument, "uhome_access_token");
        args.setTokenType(tokenType);
        args.setUHomeToken(uHomeToken);
        args.setUHomeUserId(uHomeUserId);
        invokeSuccessResult(upUserDomain.setAuthData(args));
    }

}
