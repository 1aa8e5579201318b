/*
 * Handles the "getOauthDataForUser" request by serialising the domain's AuthData for a logged-in
 * user. Each of the three login situations gets its own outcome: the data when logged in, a
 * "logining" error while a login is still running, and "not logged in" otherwise. A serialisation
 * error becomes a FAILURE result with a fixed message.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.util.UpUserDomainJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOauthDataAction extends UpUserPluginAction {

    public static final String ACTION = "getOauthDataForUser";

    public GetOauthDataAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject data, Activity activity) {
        super.execute(serviceName, data, activity);

        UpUserDomain userDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        // The state is read once and reused for all branches, so every branch below tests the same
        // value.
        UpUserLoginState loginState = userDomain.getLoginState();

        if (loginState == UpUserLoginState.LOGGED_IN) {
            // Read only in the LOGGED_IN branch; the helper is given whatever getAuthData returns.
            AuthData authData = userDomain.getAuthData();
            try {
                invokeSuccessResult(UpUserDomainJsonHelper.authDataToJsonObject(authData));
            } catch (JSONException e) {
                e.printStackTrace();
                invokeFailureResult(UpBaseCode.FAILURE, "JSON转换错误");
            }
        } else if (loginState == UpUserLoginState.LOGGING_IN) {
            // A login still in progress gets a separate error, which lets the caller retry instead
            // of asking the user to log in.
            throwableConsumer(getLoginingException());
        } else {
            throwableConsumer(getUserNotLoginException());
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
