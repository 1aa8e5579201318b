/*
 * Holds per-module page settings as plain mutable fields: user agent, web view background color,
 * error page file names and status bar options. Nothing is parsed or validated here. Colors and
 * the translucency flag stay as strings, and every value may be null until it is set.
 */
package com.galdarix.uhome.nebula.core;

public class NebulaModuleData {
    private String userAgent;
    private String webViewBackgroundColor;
    private String errorPageFileName;       // 错误文件名
    private String errorNoNaviPageFileName; //  无导航栏下的错误文件
    private boolean isLightStatusBar;// 状态文字栏颜色
    /**
     * Kept as a String rather than a boolean, so callers decide how to read it.
     */
    private String statusBarColorTranslucent;//是否透明

    /**
     * Quotes every value, including the boolean, as in isLightStatusBar='false'. Null strings
     * print as 'null'.
     */
    @Override
    public String toString() {
        return "NebulaModuleData{" +
                "userAgent='" + userAgent + '\'' +
                ", webViewBackgroundColor='" + webViewBackgroundColor + '\'' +
                ", errorPageFileName='" + errorPageFileName + '\'' +
                ", errorNoNaviPageFileName='" + errorNoNaviPageFileName + '\'' +
                ", isLightStatusBar='" + isLightStatusBar + '\'' +
                ", statusBarColorTranslucent='" + statusBarColorTranslucent + '\'' +
                '}';
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getWebViewBackgroundColor() {
        return webViewBackgroundColor;
    }

    public void setWebViewBackgroundColor(String webViewBackgroundColor) {
        this.webViewBackgroundColor = webViewBackgroundColor;
    }

    public String getErrorPageFileName() {
        return errorPageFileName;
    }

    public void setErrorPageFileName(String errorPageFileName) {
        this.errorPageFileName = errorPageFileName;
    }

    public String getErrorNoNaviPageFileName() {
        return errorNoNaviPageFileName;
    }

    public void setErrorNoNaviPageFileName(String errorNoNaviPageFileName) {
        this.errorNoNaviPageFileName = errorNoNaviPageFileName;
    }

    public boolean isLightStatusBar() {
        return isLightStatusBar;
    }

    /**
     * The setter drops the "is" prefix while the getter keeps it, following the bean convention
     * for booleans.
     */
    public void setLightStatusBar(boolean lightStatusBar) {
        isLightStatusBar = lightStatusBar;
    }

    public String getStatusBarColorTranslucent() {
        return statusBarColorTranslucent;
    }

    public void setStatusBarColorTranslucent(String statusBarColorTranslucent) {
        this.statusBarColorTranslucent = statusBarColorTranslucent;
    }
}
