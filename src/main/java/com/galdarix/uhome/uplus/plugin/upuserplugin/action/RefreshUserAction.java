/*
 * Handles the "refreshUserForUser" request by asking the user domain to refresh the logged-in
 * user. It returns an empty success, or the domain's extra code and info on failure.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

public class RefreshUserAction extends UpUserPluginAction {

    public static final String ACTION = "refreshUserForUser";

    public RefreshUserAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject data, Activity activity) {
        super.execute(serviceName, data, activity);

        UpUserDomain userDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        // A refresh is only attempted for LOGGED_IN users; LOGGING_IN is rejected as not logged
        // in.
        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }

        // The boolean argument is passed to refreshUser as a literal true on every call; nothing
        // in this action makes it vary.
        userDomain.refreshUser(true, result -> {
            if (result.isSuccessful()) {
                invokeSuccessResult(null);
            } else {
                invokeFailureResult(result.getExtraCode(), result.getExtraInfo());
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
