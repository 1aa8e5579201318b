/*
 * Unchecked exception that carries a module or server code and info alongside the message.
 */
package com.galdarix.uhome.upbase.exception;

/**
 * Runtime exception carrying an extra code and info, which callers turn into a failure result.
 */
public class UpException extends RuntimeException {

    private final String extraCode;
    private final String extraInfo;

    public UpException(String extraCode, String extraInfo) {
        // The info doubles as the message: new UpException("E1", "timeout") has getMessage()
        // "timeout", extraCode "E1" and extraInfo "timeout".
        this(extraInfo, extraCode, extraInfo);
    }

    public UpException(String message, String extraCode, String extraInfo) {
        super(message);
        this.extraCode = extraCode;
        this.extraInfo = extraInfo;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        // Lists the message, code and info on one line, each quoted, for logs.
        return "UpException{message='" + getMessage() + "', extraCode='" + extraCode
                + "', extraInfo='" + extraInfo + "'}";
    }
}
