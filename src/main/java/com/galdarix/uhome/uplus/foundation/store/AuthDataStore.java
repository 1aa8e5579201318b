/*
 * Declares the auth-data store. It covers the current AuthData held in memory and in a cache, a
 * check that rejects incomplete data, and the login state derived from that data.
 */
package com.galdarix.uhome.uplus.foundation.store;

import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

public interface AuthDataStore extends BaseStore {

    boolean setAuthData(AuthData authData);

    AuthData getAuthData();

    boolean isAuthDataInvalid(AuthData authData);

    void updateCachedAuthData(AuthData authData);

    void updateMemoryAuthData(AuthData authData);

    UpUserLoginState getLoginState();

    void setLoginState(UpUserLoginState state);

    void updateLoginStateByAuthData(AuthData authData);

}
