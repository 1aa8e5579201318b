/*
 * Forwards to the base core's table. The nested interfaces extend the base core's ones, so every
 * constant named through them is the inherited one, and getInfoByCode simply delegates.
 */
package com.galdarix.uhome.uplus.plugins.core;

/**
 * Result codes and messages of the H5 plugins; the same six-digit codes as the plugin base core.
 */
public final class UpPluginErrors {

    private UpPluginErrors() {
    }

    public static String getInfoByCode(String code) {
        return com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors.getInfoByCode(code);
    }

    public interface ExtraCode extends com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors.ExtraCode {
    }

    public interface ExtraInfo extends com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors.ExtraInfo {
    }
}
