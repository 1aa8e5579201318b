/*
 * Checked exception built from a message or a cause; PageLaunchPad.launchPage throws it when no
 * launcher is found.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 没找到URL对应的页面
 *
 * */
public class PageNotFoundException extends Exception {

    public PageNotFoundException(String message) {
        super(message);
    }

    public PageNotFoundException(Throwable cause) {
        super(cause);
    }
}
