/*
 * Checked exception built from either a message or a wrapped cause; PageUri.create can throw it.
 */
package com.galdarix.uhome.vdn.exception;

public class BadUrlException extends Exception {

    public BadUrlException(String message) {
        super(message);
    }

    public BadUrlException(Throwable cause) {
        super(cause);
    }
}
