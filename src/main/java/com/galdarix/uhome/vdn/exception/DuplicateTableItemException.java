/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 已经存在的数据
 *
 * */
public class DuplicateTableItemException extends Exception {

    public DuplicateTableItemException(String message) {
        super(message);
    }
}
