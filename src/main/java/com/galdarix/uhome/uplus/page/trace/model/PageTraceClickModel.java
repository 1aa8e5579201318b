/*
 * Caller-facing input for a click or exposure: all fields start null, and each setter stores its
 * value as given, with no validation. The extension data stays a map here, while ClickItem and
 * BigDataItem hold extendInfo as a string.
 */
package com.galdarix.uhome.uplus.page.trace.model;

import java.util.Map;

/**
 * A click or exposure as the caller reports it: page url and title, browser, action code,
 * extension data and data type.
 */
public class PageTraceClickModel {

    private String url;

    private String title;

    private String browser;

    private String actionCode;

    private Map<String, String> extendInfo;

    private String dataType;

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

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to that map show through
     * getExtendInfo and toString.
     */
    public void setExtendInfo(Map<String, String> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * The map is printed by its own toString, unquoted, for example extendInfo={k=v}, or
     * extendInfo=null when unset.
     */
    @Override
    public String toString() {
        return "PageTraceClickModel{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", browser='" + browser + '\'' +
                ", actionCode='" + actionCode + '\'' +
                ", extendInfo=" + extendInfo +
                ", dataType='" + dataType + '\'' +
                '}';
    }
}
