/*
 * Mutable holder for one page trace record; all four fields are null until set, and nothing checks
 * that url or title is present.
 */
package com.galdarix.uhome.uplus.plugins.trace;

import java.util.Map;

/**
 * 页面埋点信息：page url, title, the browser (user agent) and the extra info of a self page change.
 */
public class UpTracer {

    private String url;
    private String title;
    /**
     * The user agent text as set by the caller, not read from a browser by this class.
     */
    private String browser;
    /**
     * Stored as passed, not copied, so later changes to the caller's map show through
     * getExtentInfo.
     */
    private Map<String, String> extentInfo;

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

    public Map<String, String> getExtentInfo() {
        return extentInfo;
    }

    public void setExtentInfo(Map<String, String> extentInfo) {
        this.extentInfo = extentInfo;
    }
}
