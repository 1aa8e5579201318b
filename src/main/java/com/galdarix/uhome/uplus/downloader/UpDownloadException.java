/*
 * Checked exception whose message is the code followed by the given text; code 404 with "Not
 * Found" gives "404 Not Found".
 */
package com.galdarix.uhome.uplus.downloader;

/**
 * A download answered with an HTTP status the downloader cannot use; carries that status code.
 */
public class UpDownloadException extends Exception {

    private final int errorCode;

    public UpDownloadException(int errorCode, String message) {
        super(errorCode + " " + message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
