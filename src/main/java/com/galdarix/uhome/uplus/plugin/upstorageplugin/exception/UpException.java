/*
 * Checked exception that carries a plugin result's retInfo text in two places: in its message,
 * with a "retInfo=" prefix, and in a separate field that getRetInfo returns.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.exception;

import com.galdarix.uhome.uplus.plugin.upstorageplugin.model.UpPluginResult;

public class UpException extends Exception{

    private final String retInfo;

    public UpException(final UpPluginResult result) {
        this(formatResult(result), result.getRetInfo());
    }

    public UpException(final String message, String retInfo) {
        super(message);
        this.retInfo = retInfo;
    }

    private static String formatResult(final UpPluginResult result) {
        return result == null ? "result= null" : "retInfo=" + result.getRetInfo();
    }

    public String getRetInfo() {
        return retInfo;
    }

}
