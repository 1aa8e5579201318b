/*
 * Answers getUserInfo by calling the inherited getUserInfoNew and repacking its UserInfo into an
 * UpUser. The UpUser also carries the user domain's AuthData and the injected ClientId. On
 * failure, the cloned result is passed to the callback without a user set.
 */
package com.galdarix.uhome.uplus.plugins.user;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

import java.util.HashMap;

/**
 * UpUserPlugin插件
 */
public class UpUserPlugin extends UpUserDomainPlugin implements UpUserPluginDelegate {

    private final ClientId clientId;

    public UpUserPlugin(UpUserDomain userDomain, ClientId clientId) {
        super(userDomain);
        this.clientId = clientId;
    }

    @Override
    public void getUserInfo(UpBaseCallback<UpUser> callback) {
        getUserInfoNew(new UpBaseCallback<UserInfo>() {
            @Override
            public void onResult(UpBaseResult<UserInfo> upBaseResult) {
                UpBaseResult<UpUser> result = cloneResultWithoutData(upBaseResult);

                if (upBaseResult.isSuccessful()) {
                    UserInfo userInfo = upBaseResult.getExtraData();
                    AuthData authData = getUserDomain().getAuthData();

                    UpUser user = new UpUser();
                    // The user id and access token come from AuthData's UHome fields. UserInfo's
                    // own user id goes into the extras as offUserId, and AuthData's access token
                    // goes in as sdToken.
                    user.setUserId(authData.getUHomeUserId());
                    user.setPhoneNumber(userInfo.getMobile());
                    user.setNickname(userInfo.getNickname());
                    user.setRealName(userInfo.getGivenName());
                    user.setAvatar(userInfo.getAvatarUrl());
                    user.setAccessToken(authData.getUHomeToken());

                    HashMap<String, String> extras = new HashMap<>();
                    // clientId.get() is read on each call, not when the plugin is constructed.
                    extras.put("clientId", clientId.get());
                    extras.put("sdToken", authData.getAccessToken());
                    extras.put("offUserId", userInfo.getUserId());
                    // loc stays {0,0}, so lat and lng are always the string "0.0".
                    double[] loc = {0,0};
                    extras.put("lat", String.valueOf(loc[0]));
                    extras.put("lng", String.valueOf(loc[1]));
                    user.setExtras(extras);
                    result.setExtraData(user);
                }
                invokeCallback(result, callback);
            }
        });
    }
}
