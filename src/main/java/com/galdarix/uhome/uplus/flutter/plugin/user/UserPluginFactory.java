/*
 * Maps an action name to the executor that handles it, returning a newly created executor on each
 * matching call and null otherwise.
 */
package com.galdarix.uhome.uplus.flutter.plugin.user;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.flutter.plugin.user.executor.UserPluginExecutor;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl.GetLoginStatus;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl.GetOauthData;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl.GetUserInfo;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl.LogOut;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl.RefreshUser;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl.UpdateOauthData;
import com.galdarix.uhome.uplus.flutter.plugin.user.executor.impl.UpdateUserInfo;

public class UserPluginFactory {

    public UserPluginExecutor getPluginExecutor(String action) {
        // A null or empty action returns null, the same as an unknown action, so the caller has to
        // check for null before calling execute.
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        // Names are matched exactly and case-sensitively; for example "getloginstatus" falls
        // through to default and yields null.
        switch (action) {
            case "getLoginStatus":
                return new GetLoginStatus();
            case "getUserInfo":
                return new GetUserInfo();
            case "updateOauthData":
                return new UpdateOauthData();
            case "logOut":
                return new LogOut();
            case "refreshUser":
                return new RefreshUser();
            case "updateUserInfo":
                return new UpdateUserInfo();
            case "getOauthData":
                return new GetOauthData();
            default:
                return null;
        }
    }
}
