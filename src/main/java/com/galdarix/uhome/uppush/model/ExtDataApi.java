/*
 * Holds the API call a push message asks for as a Serializable value whose equality covers all
 * three fields.
 */
package com.galdarix.uhome.uppush.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * extData.api: the app API the message calls (apiType), the button that calls it (callId, -1 when
 * absent) and its params as raw JSON text.
 */
public class ExtDataApi implements Serializable {
    private static final long serialVersionUID = 1L;

    private int callId;
    private String apiType;
    /**
     * Kept as text and not parsed here.
     */
    private String params;

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExtDataApi that = (ExtDataApi) o;
        // Compares callId, apiType and params with null-safe equality. hashCode uses the same
        // three fields, so equal objects hash alike.
        return callId == that.callId && Objects.equals(apiType, that.apiType) && Objects.equals(params, that.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(callId, apiType, params);
    }

    @Override
    public String toString() {
        return "ExtDataApi{callId=" + callId + ", apiType='" + apiType + "', params='" + params + "'}";
    }
}
