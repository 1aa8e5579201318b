/*
 * Mutable holder for the app details the getAppInfo call answers, filled through setters with no
 * checks. Strings start null and both mode flags start false, so any value a caller does not set
 * reads as null or false.
 */
package com.galdarix.uhome.uplus.plugins.system;

/**
 * What getAppInfo answers about the app.
 */
public class UpAppInfo {

    private String appId;
    private String appKey;
    private String clientId;
    private String appVersion;
    private String haierClientId;
    private String haierClientSecret;
    private String haierUserCenterUrl;
    /**
     * Free text with no fixed set of values here.
     */
    private String env;
    /**
     * testMode and grayMode are independent flags; nothing here stops both from being true at
     * once.
     */
    private boolean testMode;
    private boolean grayMode;
    /**
     * platform and OSversion are plain text, set by the caller and not read from the device by
     * this class.
     */
    private String platform;
    /**
     * The field keeps its capital OS prefix, so the accessors are getOSversion and setOSversion,
     * and code that derives property names from accessors may spell it differently.
     */
    private String OSversion;
    /**
     * Null until set; the class does not fill it on its own.
     */
    private String idfa;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getHaierClientId() {
        return haierClientId;
    }

    public void setHaierClientId(String haierClientId) {
        this.haierClientId = haierClientId;
    }

    public String getHaierClientSecret() {
        return haierClientSecret;
    }

    public void setHaierClientSecret(String haierClientSecret) {
        this.haierClientSecret = haierClientSecret;
    }

    public String getHaierUserCenterUrl() {
        return haierUserCenterUrl;
    }

    public void setHaierUserCenterUrl(String haierUserCenterUrl) {
        this.haierUserCenterUrl = haierUserCenterUrl;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isGrayMode() {
        return grayMode;
    }

    public void setGrayMode(boolean grayMode) {
        this.grayMode = grayMode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOSversion() {
        return OSversion;
    }

    public void setOSversion(String OSversion) {
        this.OSversion = OSversion;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }
}
