/*
 * Maps the user center's error body onto two strings.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the user center (OAuth style), for example {"error":"invalid_token","error_description":"..."}.
 */
public class ErrorRespData {

    private String error;

    /**
     * Gson reads the key error_description into this camel-case field. The error field needs no
     * annotation because its key and field name match.
     */
    @SerializedName("error_description")
    private String errorDescription;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
