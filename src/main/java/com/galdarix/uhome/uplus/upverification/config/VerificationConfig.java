/*
 * Holds the context and login page URLs used by one-key login configurations; subclasses supply
 * the JVerifyUIConfig for the authorization screen.
 */
package com.galdarix.uhome.uplus.upverification.config;

import android.content.Context;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

/**
 * 应用一键登录UI配置
 */

public abstract class VerificationConfig {
    private Context context;
    /**
     * Stays empty until set, in which case AccountLoginVerificationConfig falls back to the
     * loginVdnUrl route.
     */
    private String originLoginVdnUrl = "";
    private String loginVdnUrl = "mpaas://usercenter";

    public VerificationConfig(Context context) {
        // Only the application context is kept, so a config that outlives an Activity does not
        // hold on to it.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setOriginLoginVdnUrl(String originLoginVdnUrl) {
        this.originLoginVdnUrl = originLoginVdnUrl;
    }

    public String getOriginLoginVdnUrl() {
        return originLoginVdnUrl;
    }

    public abstract JVerifyUIConfig getUIConfig();


    public String getLoginVdnUrl() {
        return loginVdnUrl;
    }

    public void setLoginVdnUrl(String loginVdnUrl) {
        this.loginVdnUrl = loginVdnUrl;
    }
}
