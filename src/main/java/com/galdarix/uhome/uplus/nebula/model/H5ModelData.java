/*
 * Plain holder for H5 main-page settings: a splash image name, a main page type and URL, an
 * optional custom main activity class name, and the list of tab entries. It has no logic, and
 * every field can be null until it is set.
 */
package com.galdarix.uhome.uplus.nebula.model;

import java.util.List;

public class H5ModelData {
    private String splashImageName;
    private String mainPageType;
    private String mainPageUrl;

    /**
     * UpH5MainPageLauncher reads a value of this kind; when it is null or empty, UpH5MainActivity
     * is opened.
     */
    private String customMainPageName;

    /**
     * Each entry pairs a scheme with a tab URL and is grouped by scheme in
     * UpH5MainPageLauncher.getPaths.
     */
    private List<TabUrlItemModle> tabUrlArray;

    public String getSplashImageName() {
        return splashImageName;
    }

    public void setSplashImageName(String splashImageName) {
        this.splashImageName = splashImageName;
    }

    public String getMainPageType() {
        return mainPageType;
    }

    public void setMainPageType(String mainPageType) {
        this.mainPageType = mainPageType;
    }

    public String getMainPageUrl() {
        return mainPageUrl;
    }

    public void setMainPageUrl(String mainPageUrl) {
        this.mainPageUrl = mainPageUrl;
    }

    public List<TabUrlItemModle> getTabUrlArray() {
        return tabUrlArray;
    }

    public void setTabUrlArray(List<TabUrlItemModle> tabUrlArray) {
        this.tabUrlArray = tabUrlArray;
    }

    public String getCustomMainPageName() {
        return customMainPageName;
    }

    public void setCustomMainPageName(String customMainPageName) {
        this.customMainPageName = customMainPageName;
    }
}
