/*
 * The user counts as logged in when ApiServer's default config holds a non-empty accessToken; null
 * or empty means logged out.
 */
package com.galdarix.uhome.uppush.delegate.user.impl;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uppush.user.UserDelegate;

public class UpUserDelegate implements UserDelegate {

    @Override
    public boolean isLogin() {
        String accessToken = ApiServer.getDefaultConfig("accessToken");
        return !TextUtils.isEmpty(accessToken);
    }

}
