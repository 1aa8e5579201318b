/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 网络出错
 */
public class BadNetworkException extends Exception {

    public BadNetworkException(String message) {
        super(message);
    }
}
