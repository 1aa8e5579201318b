/*
 * Checked exception that carries a status code plus error and description strings. Its two
 * subtypes let callers catch refresh-token and access-token failures separately.
 */
package com.galdarix.uhome.uplus.foundation.source;

import java.util.Locale;

public class UserDataException extends Exception{

    private static final String MESSAGE_FORMAT = "HC=%d, E=%s, ED=%s";

    private int statusCode;
    private String error;
    private String errorDesc;

    public UserDataException(int statusCode, String error, String errorDesc) {
        // The message is built once with Locale.US; for example, (401, "a", "b") gives "HC=401,
        // E=a, ED=b", and null strings appear as "null".
        super(String.format(Locale.US, MESSAGE_FORMAT, statusCode, error, errorDesc));
        this.statusCode = statusCode;
        this.error = error;
        this.errorDesc = errorDesc;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The setters change only the fields, and getMessage keeps the text formatted at construction.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    /**
     * The subtypes add no state and differ only in type, so catch blocks can tell the two token
     * failures apart.
     */
    public static class RefreshTokenException extends UserDataException {

        public RefreshTokenException(int statusCode, String error, String errorDesc) {
            super(statusCode, error, errorDesc);
        }
    }


    public static class AccessTokenException extends UserDataException {

        public AccessTokenException(int statusCode, String error, String errorDesc) {
            super(statusCode, error, errorDesc);
        }
    }
}
