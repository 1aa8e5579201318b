/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.galdarix.uhome.vdn.exception;

public class IllegalStageException extends Exception {

    public IllegalStageException(String message) {
        super(message);
    }
}
