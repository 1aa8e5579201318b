package com.galdarix.uhome.uplus.page.trace.monitor;

import android.app.Activity;

/**
 * Page trace helper for build-in pages
 */
public interface PageTraceProxy {

    /**
     * Get current user agent
     *
     * @param activity activity != null
     * @return null means the page was a normal native activity
     * NOT null means the page was hybrid activity
     */
    String getUserAgent(Activity activity);

    /**
     * Get current page url
     *
     * @param activity activity != null
     * @return return the page url
     */
    String getPageUrl(Activity activity);


    /**
     * Get current page title
     *
     * @param activity activity != null
     * @return return the page title
     */
    String getPageTitle(Activity activity);
}
