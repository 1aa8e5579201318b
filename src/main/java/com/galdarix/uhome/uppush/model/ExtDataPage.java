/*
 * Holds a page target from a push message: the callId that selects it, its URL and a string map of
 * query parameters. It is a Serializable value whose equality covers all three.
 */
package com.galdarix.uhome.uppush.model;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * A page a button (by callId) or the message opens: its VDN url and the query parameters added to
 * it (upappinfo=1 stands for the app-info parameters).
 */
public class ExtDataPage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int callId;
    private String url;
    /**
     * Null until setParams is called. Equality compares the maps entry by entry, so insertion
     * order does not matter.
     */
    private Map<String, String> params;

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored map itself, so changes made by the caller alter this page's parameters.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExtDataPage that = (ExtDataPage) o;
        return callId == that.callId && Objects.equals(url, that.url) && Objects.equals(params, that.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(callId, url, params);
    }

    @Override
    public String toString() {
        return "ExtDataPage{callId=" + callId + ", url='" + url + "', params=" + params + '}';
    }
}
