/*
 * Plain mutable holder filled from a page URL and read by the container. It has no logic and
 * validates nothing, so every field keeps Java's default (null or false) until it is set.
 */
package com.galdarix.uhome.nebula.core;

/**
 * What a page's URL asks of the container: title bar, share button, ad bar, status bar style.
 */
public class UrlParams {

    /**
     * Read by H5TitleViewImpl; when non-empty it wins over the document's title.
     */
    private String pageTitle;
    /**
     * Decides whether H5TitleViewImpl's bar is visible at all.
     */
    private boolean showTitle;
    private boolean showShare;
    /**
     * The ad settings form a group: two flags and four strings, all false or null until set, with
     * nothing here checking that they agree with each other.
     */
    private boolean adShow;
    private boolean adShowClose;
    private String adAction;
    private String adText;
    private String adButton;
    private String adUrl;
    /**
     * Gives H5TitleViewImpl black text on a white bar instead of white text on a transparent one.
     */
    private boolean darkMode;
    private boolean openWitchTranslucentStatusBar;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public boolean isAdShow() {
        return adShow;
    }

    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }

    public boolean isAdShowClose() {
        return adShowClose;
    }

    public void setAdShowClose(boolean adShowClose) {
        this.adShowClose = adShowClose;
    }

    public String getAdAction() {
        return adAction;
    }

    public void setAdAction(String adAction) {
        this.adAction = adAction;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getAdButton() {
        return adButton;
    }

    public void setAdButton(String adButton) {
        this.adButton = adButton;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setOpenWitchTranslucentStatusBar(boolean openWitchTranslucentStatusBar) {
        this.openWitchTranslucentStatusBar = openWitchTranslucentStatusBar;
    }
}
