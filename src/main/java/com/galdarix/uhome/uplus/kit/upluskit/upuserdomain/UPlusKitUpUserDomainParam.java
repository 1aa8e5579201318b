/*
 * Plain holder that UPlusKitUpUserDomainInit reads: env and appType go to
 * UpUserDomainInjection.initialize, and the flag goes to the domain settings. The fields start
 * unset (null, null, false), and each setter stores its value unchanged.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain;

import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;

/**
 * 用户Domain初始化参数。
 */
public class UPlusKitUpUserDomainParam {

    /**
     * Null lets the user domain pick its default (China) environment.
     */
    private UpUserDomainEnv env;

    /**
     * Passed to initialize as is; nothing here checks it for null.
     */
    private UpUserDomainAppType appType;

    /**
     * Off unless the caller turns it on.
     */
    private boolean singleClientCheckEnabled;

    public UpUserDomainEnv getEnv() {
        return env;
    }

    public void setEnv(UpUserDomainEnv env) {
        this.env = env;
    }

    public UpUserDomainAppType getAppType() {
        return appType;
    }

    public void setAppType(UpUserDomainAppType appType) {
        this.appType = appType;
    }

    public boolean isSingleClientCheckEnabled() {
        return singleClientCheckEnabled;
    }

    public void setSingleClientCheckEnabled(boolean singleClientCheckEnabled) {
        this.singleClientCheckEnabled = singleClientCheckEnabled;
    }
}
