/*
 * Handles the "logOutForUser" request by asking the user domain to log out. There is no
 * login-state guard, and whatever result the callback receives is reported as an empty success.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

public class LogOutAction extends UpUserPluginAction {

    public static final String ACTION = "logOutForUser";

    public LogOutAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject data, Activity activity) {
        super.execute(serviceName, data, activity);

        UpUserDomain userDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        userDomain.logOut(new UpBaseCallback<String>() {
            @Override
            public void onResult(UpBaseResult<String> result) {
                // The UpBaseResult is not inspected, so a failed logout is still reported to the
                // caller as a success.
                invokeSuccessResult(null);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
