/*
 * Checked exception built from a message or a cause; PageLaunchPad throws it when a scheme already
 * has a default launcher.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 自定义launcher出现错误
 *
 * */
public class PageLauncherExistException extends Exception {

    public PageLauncherExistException(String message) {
        super(message);
    }

    public PageLauncherExistException(Throwable cause) {
        super(cause);
    }
}
