/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 页面依赖图存在环
 *
 * */
public class PageLoopException extends Exception {

    public PageLoopException(String message) {
        super(message);
    }
}
