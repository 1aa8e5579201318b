/*
 * Holds the user domain's settings. The client id, app type, environment and single-client flag
 * are stored here and can change at run time. The retry count, retry delay, planned refresh delay
 * and both refresh flags are constants fixed in code. Nothing is checked or persisted, so every
 * getter simply returns the last value set.
 */
package com.galdarix.uhome.uplus.foundation;

/**
 * Settings of the user domain. Family and device lists are always refreshed; the single-client
 * check is off until the initializer turns it on; a failed request is retried twice, two seconds
 * apart; a planned token refresh with less than an hour left waits ten minutes.
 */
public class UpUserDomainSettings implements UpUserDomain.Settings {

    /**
     * All four stored fields are volatile, so a value set on one thread is seen by later reads on
     * other threads. No lock ties the fields together, so a reader may see a new client id
     * alongside an older app type or environment.
     */
    private volatile String clientId;

    /**
     * This field and the next stay null until their setters run; readers must handle null before
     * initialization.
     */
    private volatile UpUserDomainAppType userAppType;

    private volatile UpUserDomainEnv userDomainEnv;

    private volatile boolean singleClientCheckEnabled;

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * There is no setter for this value or for the next one, so changing the retry policy means
     * editing these constants.
     */
    @Override
    public int getHttpRequestRetryTimes() {
        return 2;
    }

    @Override
    public int getHttpRequestRetryDelay() {
        return 2;
    }

    @Override
    public long getPlannedRefreshTokenDelay() {
        // 600000 is 10 × 60 × 1000, which is ten minutes expressed in milliseconds.
        return 600000L;
    }

    @Override
    public UpUserDomainAppType getUserAppType() {
        return userAppType;
    }

    @Override
    public void setUserAppType(UpUserDomainAppType appType) {
        this.userAppType = appType;
    }

    @Override
    public UpUserDomainEnv getUserDomainEnv() {
        return userDomainEnv;
    }

    @Override
    public void setUserDomainEnv(UpUserDomainEnv env) {
        this.userDomainEnv = env;
    }

    /**
     * This flag and the device-list flag below are hard-coded true and have no setters.
     */
    @Override
    public boolean isRefreshFamilyListEnabled() {
        return true;
    }

    @Override
    public boolean isRefreshDeviceListEnabled() {
        return true;
    }

    @Override
    public boolean isSingleClientCheckEnabled() {
        return singleClientCheckEnabled;
    }

    @Override
    public void setSingleClientCheckEnabled(boolean enabled) {
        this.singleClientCheckEnabled = enabled;
    }
}
