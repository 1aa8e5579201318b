/*
 * Three regions, each with test or debug variants. In initialize every CHINA value falls to the
 * default remote data sources.
 */
package com.galdarix.uhome.uplus.foundation;

/**
 * Server environment of the user domain: it picks the data sources and their hosts.
 */
public enum UpUserDomainEnv {
    CHINA,
    CHINA_TEST,
    CHINA_DEBUG,
    SHOP,
    SHOP_TEST,
    SHOP_DEBUG,
    SE_ASIA,
    SE_ASIA_TEST,
}
