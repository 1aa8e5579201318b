/*
 * Handles the "createAddressForUser" request by turning the request JSON into UserAddrArgs and
 * asking the logged-in user to create the address. Input is checked first and the login state
 * second, and each failed check is reported through throwableConsumer. The outcome of the creation
 * arrives asynchronously and is passed on as an empty success or as the domain's extra code and
 * info.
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

public class CreateAddressAction extends UpUserPluginAction {

    public static final String ACTION = "createAddressForUser";

    public CreateAddressAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject data, Activity activity) {
        super.execute(serviceName, data, activity);

        // Runs before the login check, so a null payload is reported as an illegal argument even
        // when no user is logged in.
        if (data == null) {
            throwableConsumer(getIllegalArgumentException());
            return;
        }

        UpUserDomain userDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        // Only LOGGED_IN passes; LOGGING_IN and every other state are reported as not logged in.
        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }

        // Field mapping and checks on the payload happen inside UpUserDomainJsonHelper; this
        // action does not check any individual field.
        UserAddrArgs args = UpUserDomainJsonHelper.parseJsonToUserAddrArgs(data);
        userDomain.getUser().createAddress(args, result -> {
            if (result.isSuccessful()) {
                // Success carries no payload.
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
