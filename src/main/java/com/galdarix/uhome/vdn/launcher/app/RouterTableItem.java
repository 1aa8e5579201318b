/*
 * A plain mutable holder for one router table row, with getters, setters and a toString that
 * prints every field.
 */
package com.galdarix.uhome.vdn.launcher.app;

import java.util.Map;

/**
 * One row of the router table: a URL path, the Activity class it opens and the parameters added
 * to the page.
 */
public class RouterTableItem {

    private String urlPath;

    private String className;

    /**
     * Null until setParameterMap is called. The getter returns the stored map itself, so changes
     * made by a caller alter this row.
     */
    private Map<String, String> parameterMap;

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map<String, String> getParameterMap() {
        return parameterMap;
    }

    public void setParameterMap(Map<String, String> parameterMap) {
        this.parameterMap = parameterMap;
    }

    @Override
    public String toString() {
        // Prints null fields as "null", so a partly filled row is still readable.
        return "RouterTableItem{" +
            "urlPath='" + urlPath + '\'' +
            ", className='" + className + '\'' +
            ", parameterMap=" + parameterMap +
            '}';
    }
}
