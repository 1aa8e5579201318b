package com.galdarix.uhome.uplus.page.trace.monitor;

/**
 * Page Trace Datum Exposed hybrid page data
 */
public interface PageDatum {

    /**
     * Set native UA =  native
     */
    String USER_AGENT_NATIVE = "native";

    /**
     * Get Original page url
     */
    String getOriginUrl();

    /**
     * Get Original title
     */
    String getPageTitle();

    /**
     * Get Activity User agent
     */
    String getUserAgent();

    /**
     * return true: will save page action
     */
    boolean shouldSavePageTrace();
}
