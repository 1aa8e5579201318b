/*
 * Returns the fixed tracking event IDs used by the one-key login flow. Every getter is public and
 * the class is not final, so a subclass can override single IDs.
 */
package com.galdarix.uhome.uplus.upverification.eventid;

/**
 * eventId配置
 */

public class EventIdConfig {
    /**
     * 一键登录模块
     */
    public String getPullOneKeyPageFailEventId() {
        // Each getter returns the same constant on every call; nothing is read from configuration.
        return "MB34032";
    }

    public String getEnterOneKeyPageEventId() {
        return "MB16528";
    }

    public String loginButtonClickedEventId() {
        return "MB16529";
    }

    public String getLoginTokenFailedEventId() {
        return "MB31027";
    }

    public String preLoginFailedEventId() {
        return "MB31029";
    }

    public String uploadLoginTokenFailedEventId() {
        return "MB31309";
    }

    public String loginSuccessEventId() {
        return "MB16530";
    }

    public String authPageStartedEventId() {
        return "";
    }

    public String authPageClosedEventId() {
        return "MB16535";
    }

    /**
     * Reported by AccountLoginVerificationConfig.onAccountLoginClicked before it opens the account
     * login page.
     */
    public String otherLoginMethodsClickedEventId() {
        return "MB16531";
    }

    public String carrierPrivacyClickedEventId() {
        return "MB16532";
    }

    public String privacy1ClickedEventId() {
        return "MB16533";
    }

    public String privacy2ClickedEventId() {
        return "MB16534";
    }

    public String checkboxCheckedEventId() {
        return "MB31361";
    }

    public String getLoginAuthCallbackEventId() {
        return "MB35643";
    }
}
