/*
 * Handles the "getLoginStatusForUser" request by mapping the user domain's login state onto two
 * booleans, isLogin and isLogining. It never fails: there is no login guard, and a JSON error is
 * only printed before the object is returned as a success.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginStatusAction extends UpUserPluginAction {

    public static final String ACTION = "getLoginStatusForUser";

    public GetLoginStatusAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject data, Activity activity) {
        super.execute(serviceName, data, activity);

        UpUserLoginState upUserLoginState = UpPluginUserManager.getInstance().getUpUserDomain().getLoginState();

        JSONObject loginStatus = new JSONObject();
        try {
            // Worked cases: LOGGED_IN gives {isLogin:true, isLogining:false}; LOGGING_IN gives
            // {isLogin:false, isLogining:true}; every other state gives both flags false.
            switch (upUserLoginState) {
                case LOGGED_IN:
                    loginStatus.put("isLogin", true);
                    loginStatus.put("isLogining", false);
                    break;
                case LOGGING_IN:
                    loginStatus.put("isLogin", false);
                    loginStatus.put("isLogining", true);
                    break;
                default:
                    loginStatus.put("isLogin", false);
                    loginStatus.put("isLogining", false);
                    break;
            }
        } catch (JSONException e) {
            // Execution continues to the success call, so after an error the object may lack one
            // or both keys.
            e.printStackTrace();
        }

        invokeSuccessResult(loginStatus);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
