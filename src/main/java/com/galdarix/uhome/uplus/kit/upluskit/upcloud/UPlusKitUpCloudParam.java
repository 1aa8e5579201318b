/*
 * Collects settings for the cloud client: switches for preset API servers and HTTP DNS, a resolver
 * object, language, time zone, service mode and a user-center access token. The switches are boxed
 * Booleans, so null can be told apart from false. Only language, time zone, the resolver and the
 * HTTP DNS switch have setters.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upcloud;

import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;

/**
 * 云服务初始化参数。A null value leaves the cloud client's own default for that setting.
 */
public class UPlusKitUpCloudParam {

    private Boolean enablePresetApiServers;

    private AliHttpDns aliHttpDns;

    private String language;

    private String timeZone;

    private String serviceMode;

    private String userCenterAccessToken;

    /**
     * Boxed like enablePresetApiServers, so getHttpDnsEnabled can return null; unboxing it into a
     * boolean without a check throws NullPointerException.
     */
    private Boolean httpDnsEnabled;

    public Boolean getEnablePresetApiServers() {
        return enablePresetApiServers;
    }

    public AliHttpDns getAliHttpDns() {
        return aliHttpDns;
    }

    public void setAliHttpDns(AliHttpDns aliHttpDns) {
        this.aliHttpDns = aliHttpDns;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public String getUserCenterAccessToken() {
        return userCenterAccessToken;
    }

    public Boolean getHttpDnsEnabled() {
        return httpDnsEnabled;
    }

    public void setHttpDnsEnabled(Boolean httpDnsEnabled) {
        this.httpDnsEnabled = httpDnsEnabled;
    }
}
