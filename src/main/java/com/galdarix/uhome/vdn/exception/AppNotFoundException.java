/*
 * Checked exception whose only state is the caller-supplied message string.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 程序中不存在对应的type或者schema
 */
public class AppNotFoundException extends Exception {

    public AppNotFoundException(String message) {
        super(message);
    }
}
