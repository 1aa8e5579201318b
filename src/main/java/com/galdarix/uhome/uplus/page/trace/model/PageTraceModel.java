/*
 * Caller-facing input for a page event. Unlike the click model, it has no action code or data type
 * but carries an int appEvent. All references start null, appEvent starts at 0, and setters store
 * values as given.
 */
package com.galdarix.uhome.uplus.page.trace.model;

import java.util.Map;

/**
 * A page event as the caller reports it: page url and title, browser (user agent), extension
 * data and the PageTraceAppEvent type.
 */
public class PageTraceModel {

    private String url;

    private String title;

    private String browser;

    private Map<String, String> extendInfo;

    /**
     * A primitive, so an unset event reads as 0 rather than null.
     */
    private int appEvent;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }

    /**
     * Stores the caller's map itself, so later edits to that map are seen by getExtendInfo and
     * toString.
     */
    public void setExtendInfo(Map<String, String> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int getAppEvent() {
        return appEvent;
    }

    public void setAppEvent(int appEvent) {
        this.appEvent = appEvent;
    }

    @Override
    public String toString() {
        return "PageTraceModel{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", browser='" + browser + '\'' +
                ", extendInfo=" + extendInfo +
                ", appEvent=" + appEvent +
                '}';
    }
}
