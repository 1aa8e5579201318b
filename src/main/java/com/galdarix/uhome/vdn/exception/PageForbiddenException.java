/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 页面请求被禁止
 *
 * */
public class PageForbiddenException extends Exception {

    public PageForbiddenException(String message) {
        super(message);
    }
}
