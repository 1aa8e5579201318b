/*
 * Handles the "editAddressForUser" request. It uses the same steps as address creation: reject a
 * null payload, require LOGGED_IN, convert the JSON to UserAddrArgs, then call editAddress on the
 * current user. Success returns no payload, and failure passes on the extra code and info from the
 * domain result.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.util.UpUserDomainJsonHelper;

import org.json.JSONObject;

public class EditAddressAction extends UpUserPluginAction {

    public static final String ACTION = "editAddressForUser";

    public EditAddressAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject data, Activity activity) {
        super.execute(serviceName, data, activity);

        // The null check comes first, so a missing payload is reported as an illegal argument
        // whatever the login state is.
        if (data == null) {
            throwableConsumer(getIllegalArgumentException());
            return;
        }

        UpUserDomain userDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        // LOGGING_IN counts as not logged in here, just as any other state except LOGGED_IN does.
        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }

        // Which address gets edited is decided by what parseJsonToUserAddrArgs puts into the args;
        // no id is checked in this action.
        UserAddrArgs args = UpUserDomainJsonHelper.parseJsonToUserAddrArgs(data);
        userDomain.getUser().editAddress(args, result -> {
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
