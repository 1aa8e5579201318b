/*
 * Holds the analytics SDK settings in one lazily created process-wide instance: context, app id
 * and key, agent, policy, the host AnalysisConfig and a session id. Each is set through plain
 * setters with no synchronization. apply and isConfigValid report whether the app id and key are
 * present, logging an error for the first missing one.
 */
package com.galdarix.uhome.analytics.report;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uAnalytics.AnalysisConfig;
import com.galdarix.uhome.uAnalytics.PolicyConst;
import com.zalteno.library.common.logger.uSDKLogger;

/**
 * UAnalytics配置实体类
 *
 */
public class AnalyticsConfig {


    /**
     * MessageBuilder reads this value into the CommonData session field.
     */
    private String agent;
    private Context context;
    private String appKey ;
    private String appId;
    private PolicyConst policy;
    private AnalysisConfig config;
    private String sessionId;


    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPolicy(PolicyConst policy) {
        this.policy = policy;
    }

    public PolicyConst getPolicy() {
        return policy;
    }

    public AnalysisConfig getConfig() {
        return config;
    }

    public void setConfig(AnalysisConfig config) {
        this.config = config;
    }

    /**
     * Alias of setConfig; getConfig and getSettings both return this same field.
     */
    public void setAnalysisConfig(AnalysisConfig config) {
        setConfig(config);
    }

    /**
     * The host's settings (intervals, expiry, log level).
     */
    public AnalysisConfig getSettings() {
        return config;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Called once the settings, context, app id and key are in place; logs when the app id or
     * key is missing from the manifest.
     */
    public boolean apply() {
        // Gives the same result as isConfigValid; it only validates and stores nothing.
        return isConfigValid();
    }


    /**
     * Checks the app id before the key and stops at the first empty one, so with both missing only
     * the app id error is logged before returning false. TextUtils.isEmpty treats null and an
     * empty string alike.
     */
    public boolean isConfigValid() {
        if (TextUtils.isEmpty(getAppId())) {
            uSDKLogger.error("terrible situation because <U_ANALYTICS_APPID> no configuration!!!");
            return false;
        }
        if (TextUtils.isEmpty(getAppKey())) {
            uSDKLogger.error("terrible situation because <U_ANALYTICS_APPKEY> no configuration!!!");
            return false;
        }
        return true;
    }






    public static AnalyticsConfig getInstance() {
        return AnalyticsConfig.InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and
     * class initialization guarantees it is created once.
     */
    private static class InstanceHolder {
        private static AnalyticsConfig instance = new AnalyticsConfig();
    }


}
