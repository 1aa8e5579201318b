package com.galdarix.uhome.uplus.page.trace.monitor;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Page Trace Group
 */
public interface PageGroup extends PageDatum {

    /**
     * Add or remove listener
     */
    void setListener(@Nullable Listener listener);

    /**
     * Called by a page group when its inner page changes; a pageUrl that is blank on the receiver
     * side is not recorded.
     */
    interface Listener {

        /**
         * @param activity may be null
         * @param type     Page history type {@link Type}
         * @param pageUrl  current page url
         * @param title    current page title
         */
        void onPageChanged(@Nullable Activity activity, Type type, PageGroup group, String pageUrl, String title);

        /**
         * @param fragment may be null
         * @param type     Page history type {@link Type}
         * @param pageUrl  current page url
         * @param title    current page title
         */
        void onPageChanged(@Nullable Fragment fragment, Type type, PageGroup group, String pageUrl, String title);
    }

    /**
     * Holds the url of the page currently shown inside a group.
     */
    interface PageStore {
        /**
         * get current page url
         */
        String getPageUrl();

        /**
         * set current page url
         */
        void setPageUrl(String url);
    }

    /**
     * Page history type
     */
    enum Type {
        /**
         * Go to the next page
         */
        GOTO,
        /**
         * Return to previous page
         */
        BACK
    }
}
