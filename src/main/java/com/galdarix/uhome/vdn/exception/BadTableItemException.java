/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 从数据库里面读取行的异常
 * */
public class BadTableItemException extends Exception {

    public BadTableItemException(String message) {
        super(message);
    }
}
