/*
 * Plain holder for one tab entry: a scheme, a tab URL and a tab index stored as a string.
 * UpH5MainPageLauncher.getPaths groups these entries by scheme.
 */
package com.galdarix.uhome.uplus.nebula.model;

public class TabUrlItemModle {
    private String scheme;
    private String tabUrl;

    private String tabIndex;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getTabUrl() {
        return tabUrl;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }
}
