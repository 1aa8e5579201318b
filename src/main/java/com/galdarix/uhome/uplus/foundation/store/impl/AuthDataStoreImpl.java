/*
 * Keeps the signed-in user's AuthData in memory, backed by the persistent cache, and tracks the
 * login state derived from it. The constructor and getAuthData fill memory from the cache,
 * getAuthData lazily and with an event. setAuthData and updateCachedAuthData write to both layers,
 * while updateMemoryAuthData and clearData touch memory only. Login state comes from
 * UpUserDomainHelper.checkRemainingTime, or is forced by a missing cache entry or a reset.
 */
package com.galdarix.uhome.uplus.foundation.store.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;
import com.galdarix.uhome.uplus.foundation.delegate.TimeDelegate;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.store.AuthDataStore;
import com.galdarix.uhome.uplus.foundation.store.UpUserDomainBaseStore;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import java.util.concurrent.atomic.AtomicReference;

public class AuthDataStoreImpl extends UpUserDomainBaseStore implements AuthDataStore {

    /**
     * Milliseconds: 1000*60*60 = 3,600,000; TEN_MINUTES likewise gives 600,000.
     */
    public static final int ONE_HOUR = 1000 * 60 * 60;

    public static final int TEN_MINUTES = 1000 * 60 * 10;

    /**
     * In-memory copy; null means nothing is loaded, which makes getAuthData read the cache again.
     */
    private final AtomicReference<AuthData> authDataRef = new AtomicReference<>();

    /**
     * Starts null and stays null after construction when the cache is empty or the cached data
     * fails the time check, until getAuthData, setAuthData or clearData sets it.
     */
    private UpUserLoginState loginState;

    private TimeDelegate timeDelegate;

    /**
     * Only a cached entry that passes the time check marks the user LOGGED_IN; a failing one is
     * still loaded into memory, leaving the state null.
     */
    public AuthDataStoreImpl(UpUserDomainCache userDomainCache, UpUserDomainProvider provider, TimeDelegate timeDelegate) {
        super(userDomainCache, provider);
        AuthData cached = userDomainCache.getAuthData();
        if (cached != null) {
            authDataRef.set(cached);
            if (UpUserDomainHelper.checkRemainingTime(cached, 0, timeDelegate)) {
                setLoginState(UpUserLoginState.LOGGED_IN);
            }
        }
    }

    @Override
    public boolean setAuthData(AuthData authData) {
        // A null state counts as not logged in here. While already LOGGED_IN, the state is kept
        // even if the new data would fail the time check.
        if (getLoginState() != UpUserLoginState.LOGGED_IN) {
            UpUserDomainLog.logger().debug("setAuthData: not logged in. {}", authData);
            updateLoginStateByAuthData(authData);
        }
        // Returns true whatever is stored, including null.
        updateCachedAuthData(authData);
        return true;
    }

    @Override
    public UpUserLoginState getLoginState() {
        return loginState;
    }

    @Override
    public void setLoginState(UpUserLoginState loginState) {
        this.loginState = loginState;
    }

    @Override
    public AuthData getAuthData() {
        AuthData authData = authDataRef.get();
        // After clearData the memory copy is null but the cache still holds the old data, so the
        // next call reloads it and sends the loaded event again.
        if (authData == null) {
            UpUserDomainLog.logger().debug("getAuthData: try get from cache.");
            AuthData authDataCached = userDomainCache.getAuthData();
            if (authDataCached == null) {
                UpUserDomainLog.logger().debug("getAuthData: don't have cached AuthData, set login state to LOGGED_OUT.");
                setLoginState(UpUserLoginState.LOGGED_OUT);
            } else {
                UpUserDomainLog.logger().debug("getAuthData: got cached AuthData. {}", authDataCached);
                // Only a null state becomes LOGGED_IN, with no time check; a LOGGED_OUT state left
                // by clearData stays LOGGED_OUT even though data is returned.
                if (getLoginState() == null) {
                    UpUserDomainLog.logger().debug("getAuthData: set login state to LOGGING_IN. {}", authDataCached);
                    setLoginState(UpUserLoginState.LOGGED_IN);
                }
                authDataRef.set(authDataCached);
                authData = authDataCached;
                UpUserDomainLog.logger().debug("setAuthData: notify cached AuthData loaded. {}", authData);
                provider.provideEventManager().sendEvent(Event.NOTIFY_CACHED_AUTH_DATA_LOADED);
            }
        }
        UpUserDomainLog.logger().debug("getAuthData: {}", authData);
        return authData;
    }

    @Override
    public boolean isAuthDataInvalid(AuthData authData) {
        // Example: an expiration of "3600" passes, while "3600.0", " 3600" or null fail the long
        // parse; a negative value such as "-1" still passes.
        return authData == null
                || UpBaseHelper.isBlank(authData.getAccessToken())
                || !isLongNumber(authData.getExpirationInSeconds())
                || UpBaseHelper.isBlank(authData.getRefreshToken())
                || UpBaseHelper.isBlank(authData.getTokenType())
                || UpBaseHelper.isBlank(authData.getUHomeToken())
                || UpBaseHelper.isBlank(authData.getUHomeUserId())
                || UpBaseHelper.isBlank(authData.getUcUserId());
    }

    @Override
    public void updateCachedAuthData(AuthData authData) {
        UpUserDomainLog.logger().debug("updateCachedAuthData: {}", authData);
        // Memory is written before the cache, and login state is left alone.
        updateMemoryAuthData(authData);
        userDomainCache.setAuthData(authData);
    }

    @Override
    public void updateMemoryAuthData(AuthData authData) {
        authDataRef.set(authData);
    }

    @Override
    public void updateLoginStateByAuthData(AuthData authData) {
        UpUserLoginState loginState;
        // Takes the time delegate from the provider on each call.
        if (UpUserDomainHelper.checkRemainingTime(authData, 0, provider.provideTimeDelegate())) {
            loginState = UpUserLoginState.LOGGED_IN;
        } else {
            loginState = UpUserLoginState.LOGGED_OUT;
        }
        setLoginState(loginState);
        UpUserDomainLog.logger().debug("updateLoginStateByAuthData: {}", getLoginState());
    }

    @Override
    public void clearData() {
        // Only memory is cleared; the cached entry survives, so getAuthData can reload it.
        authDataRef.set(null);
        setLoginState(UpUserLoginState.LOGGED_OUT);
    }

    /**
     * Any parse failure, including the NumberFormatException for null, yields false.
     */
    private boolean isLongNumber(String number) {
        try {
            Long.parseLong(number);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
