/*
 * Contract of the user domain that the rest of the app codes against. Getters expose the cached
 * session, user and refresh progress. Asynchronous operations report through UpBaseCallback, and
 * state changes reach registered UpUserDomainListener instances by action name. Configuration
 * lives in the nested Settings returned by getSettings.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;

import java.util.List;

/**
 * The user domain as the app sees it: login state and auth data, the user with its families and
 * devices, the session operations and the listeners that receive its actions.
 */
public interface UpUserDomain {

    void registerListener(UpUserDomainListener listener);

    void unregisterListener(UpUserDomainListener listener);

    List<UpUserDomainListener> cloneUserDomainListeners();

    /**
     * True once user, family list and device list have all been refreshed.
     */
    boolean isRefreshCompleted();

    boolean isRefreshUserCompleted();

    boolean isRefreshFamilyListCompleted();

    boolean isRefreshDeviceListCompleted();

    UpUserLoginState getLoginState();

    AuthData getAuthData();

    /**
     * Logs in with auth data obtained elsewhere (a login page, a verification SDK).
     *
     * @return false when the args are null or the auth data they make is invalid
     */
    boolean setAuthData(AuthDataArgs args);

    User getUser();

    LastLoginInfo getLastLoginInfo();

    /**
     * Logs in with account and password; the new AuthData, or the failure, arrives through the
     * callback.
     */
    void logIn(String account, String password, UpBaseCallback<AuthData> callback);

    void logOut(UpBaseCallback<String> callback);

    void autoRefreshToken(UpBaseCallback<AuthData> callback);

    void refreshUser(boolean immediate, UpBaseCallback<User> callback);

    /**
     * UpUserDomainInjection.initialize sets the environment, app type and client id on this object
     * before it hands the domain out.
     */
    Settings getSettings();

    /**
     * Refreshes the token when less than an hour is left.
     */
    void planRefreshTokenTask();

    /**
     * Refreshes the token when less than ten minutes are left; called when the app comes to the
     * foreground.
     */
    void applicationWillEnterForegroundCheckRefreshToken();

    /**
     * Settings of the user domain; the initializer sets them, the operators and data sources read
     * them.
     */
    interface Settings {

        String getClientId();

        /**
         * Set during initialize from AppUtils.getClientId.
         */
        void setClientId(String clientId);

        /**
         * How many times a failed request is retried.
         */
        int getHttpRequestRetryTimes();

        /**
         * Delay between retries, in seconds.
         */
        int getHttpRequestRetryDelay();

        /**
         * Delay of the planned token refresh when less than an hour is left, in milliseconds.
         */
        long getPlannedRefreshTokenDelay();

        UpUserDomainAppType getUserAppType();

        /**
         * Set during initialize to the appType passed in, unchanged, so it is null if the caller
         * passed null.
         */
        void setUserAppType(UpUserDomainAppType appType);

        UpUserDomainEnv getUserDomainEnv();

        /**
         * Set during initialize to the environment it chose, which is CHINA when none is given.
         */
        void setUserDomainEnv(UpUserDomainEnv env);

        boolean isRefreshFamilyListEnabled();

        boolean isRefreshDeviceListEnabled();

        boolean isSingleClientCheckEnabled();

        void setSingleClientCheckEnabled(boolean enabled);
    }
}
