/*
 * Handles the "getUserInfoForUser" request by returning the current user's info as JSON. It
 * returns data only when the user is logged in and the user refresh has completed; before that it
 * reports "not logged in" or "data not completed". The JSON format depends on the plugin platform:
 * Nebula gets a form that also includes AuthData, and other platforms get the plain user-info
 * form.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.util.UpUserDomainJsonHelper;

import org.json.JSONObject;

public class GetUserInfoAction extends UpUserPluginAction {

    public static final String ACTION = "getUserInfoForUser";

    public GetUserInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject data, Activity activity) {
        super.execute(serviceName, data, activity);

        UpUserDomain userDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        // Rejects every state other than LOGGED_IN and LOGGING_IN; for example, a logged-out state
        // ends here with the not-logged-in error.
        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN && userDomain.getLoginState() != UpUserLoginState.LOGGING_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }

        // While logging in, or when logged in but the user refresh has not finished, the caller
        // gets "data not completed" and can ask again later.
        if (userDomain.getLoginState() == UpUserLoginState.LOGGING_IN) {
            throwableConsumer(getUserDataNotCompletedException());
            return;
        } else if (userDomain.getLoginState() == UpUserLoginState.LOGGED_IN && !userDomain.isRefreshUserCompleted()) {
            throwableConsumer(getUserDataNotCompletedException());
            return;
        }

        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            invokeFailureResult(UpBaseCode.FAILURE, "操作失败");
            return;
        }

        UserInfo userInfo = userDomain.getUser().getInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            // The platform is the one this action was constructed with; only Nebula takes the
            // branch that merges auth data into the result.
            if (getPluginPlatform() == PluginPlatform.Nebula) {
                jsonObject = UpUserDomainJsonHelper.nebulaUserInfoToJsonObj(userDomain.getAuthData(), userInfo);
            } else {
                jsonObject = UpUserDomainJsonHelper.userInfoToJsonObject(userInfo);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        invokeSuccessResult(jsonObject);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
