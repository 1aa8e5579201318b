/*
 * Reads a password-change reply as a success text plus an OAuth-style error code and description.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the user center to a password change; success is the text "true" or "false".
 */
public class ChangePasswordRespBody {

    /**
     * This is a String, not a boolean, so compare its text. It is null when the key is absent.
     */
    private String success;

    private String error;

    @SerializedName("error_description")
    private String errorDescription;

    public String getSuccess() {
        return success;
    }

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
