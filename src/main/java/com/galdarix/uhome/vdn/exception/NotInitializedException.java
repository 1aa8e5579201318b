/*
 * Unchecked exception, so callers need not declare it, carrying only a message.
 */
package com.galdarix.uhome.vdn.exception;

public class NotInitializedException extends RuntimeException {

    public NotInitializedException(String message) {
        super(message);
    }
}
