/*
 * Getters only, so the values come from parsing the config. A key missing from the config leaves
 * its field null, and nothing here supplies a fallback.
 */
package com.galdarix.uhome.uplus.upscan.provider;

/**
 * The "UpScan" block of the module config (upconfig): which drawables the scan pages use.
 * Read with Gson, so field names are the config keys.
 */
public class ScanModuleData {

    private ScanBoderLineBean scanBoderLineBean;
    private String scanLineIcon;
    private String scanButtonBackground;

    public ScanBoderLineBean getScanBoderLineBean() {
        return scanBoderLineBean;
    }

    public String getScanLineIcon() {
        return scanLineIcon;
    }

    public String getScanButtonBackground() {
        return scanButtonBackground;
    }

    /**
     * Border line settings of the scan window.
     */
    public static class ScanBoderLineBean {
    }
}
