/*
 * Holds settings for the Southeast Asia source on an eagerly created singleton: a country code
 * that callers set, and a language code read on every call from a delegate supplied by
 * UpUserDomainInjection.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;

/**
 * 东南亚配置
 */
public class SeAsiaConfig {

    public static final String SEA_COUNTRY_CODE = "zoneInfo";

    public static final String LANG_CODE = "langCode";

    private static SeAsiaConfig instance = new SeAsiaConfig();

    public static SeAsiaConfig getInstance() {
        return SeAsiaConfig.instance;
    }

    private SeAsiaConfig() {
    }

    /**
     * Null until setSeaCountryCode runs; the device source reads the current value each time a
     * request is issued, so set it before subscribing.
     */
    private String seaCountryCode = null;

    public String getSeaCountryCode() {
        return seaCountryCode;
    }

    public void setSeaCountryCode(String seaCountryCode) {
        this.seaCountryCode = seaCountryCode;
    }

    /**
     * Falls back to "en" only when no delegate is registered; otherwise the delegate's answer is
     * returned unchanged.
     */
    public String getLangCode() {
        final SeAsiaConfigDelegate delegate = UpUserDomainInjection.getSeAsiaConfigDelegate();
        return null != delegate ? delegate.getLangCode() : "en";
    }
}
