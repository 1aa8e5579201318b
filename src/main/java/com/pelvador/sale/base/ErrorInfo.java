/*
 * Immutable pair of an error code and a message, handed to failure callbacks. Both fields are set
 * once in the constructor and only read afterwards.
 */
package com.pelvador.sale.base;

/**
 * A failed request: the server's code and message, or -1 and the transport error's text.
 */
public class ErrorInfo {
    private final int errorCode;
    private final String errorMessage;

    public ErrorInfo(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
