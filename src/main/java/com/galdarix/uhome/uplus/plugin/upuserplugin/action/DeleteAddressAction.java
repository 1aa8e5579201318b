/*
 * Handles the "deleteAddressForUser" request: it reads addressId from the payload, checks that a
 * user is logged in, and asks the user object to delete that address. The result arrives
 * asynchronously and is passed on as an empty success, or as a failure carrying the domain's extra
 * code and info.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

public class DeleteAddressAction extends UpUserPluginAction {

    public static final String ACTION = "deleteAddressForUser";

    public DeleteAddressAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject data, Activity activity) {
        super.execute(serviceName, data, activity);

        // The id is read as a string through JsonUtil; whatever value comes back is tested only
        // with isBlank below.
        String address = JsonUtil.optString(data, "addressId");
        // A missing or blank addressId is rejected as an illegal argument before the login state
        // is read, so bad input wins over "not logged in".
        if (UpBaseHelper.isBlank(address)) {
            throwableConsumer(getIllegalArgumentException());
            return;
        }

        UpUserDomain userDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }

        // The id is passed as read, without trimming.
        userDomain.getUser().deleteAddress(address, result -> {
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
