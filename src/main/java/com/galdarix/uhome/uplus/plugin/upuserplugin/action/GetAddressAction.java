/*
 * Handles the "getAddressesForUser" request by refreshing the logged-in user's address list and
 * returning it as a JSON array. The request payload is ignored. The refresh callback turns a
 * successful result into the array, and a JSON conversion error inside that callback is turned
 * into a FAILURE result instead of escaping.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.util.UpUserDomainJsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAddressAction extends UpUserPluginAction {

    public static final String ACTION = "getAddressesForUser";

    public GetAddressAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject data, Activity activity) {
        super.execute(serviceName, data, activity);

        UpUserDomain userDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        // Only LOGGED_IN users may fetch addresses; any other state fails before
        // refreshAddressList is called.
        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }

        userDomain.getUser().refreshAddressList(result -> {
            try {
                if (result.isSuccessful()) {
                    // Defaults to an empty array, so a successful result with null extra data is
                    // returned as [] rather than null.
                    JSONArray ret = new JSONArray();
                    if (result.getExtraData() != null) {
                        ret = UpUserDomainJsonHelper.convertUserAddrList(result.getExtraData());
                    }
                    invokeSuccessResult(ret);
                } else {
                    invokeFailureResult(result.getExtraCode(), result.getExtraInfo());
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                // Uses the generic FAILURE code with a fixed message, so callers cannot tell this
                // case from other failures by code alone.
                invokeFailureResult(UpBaseCode.FAILURE, "JSON转换错误");
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
