/*
 * Shared strings for UpConfigManager: the asset path it reads, the JSON key it keeps out of the
 * global values, and its log tag.
 */
package com.galdarix.uhome.upconfig;

public class Constants {

    public static String CONFIG_FILE = "upconfig/config.json";
    public static String KEY_CONFIG_MODULE = "FeatureConfigs";
    public static String LOG_TAG = "UpConfig1.0";
}
