/*
 * Reads the UpScan module config once, when the class is first loaded, and exposes its border
 * line, scan line icon and button background; each getter returns null when no config was found.
 */
package com.galdarix.uhome.uplus.upscan.provider;

import com.galdarix.uhome.upconfig.UpConfigManager;

public class ScanManager {

    public static ScanModuleData scanModuleData = UpConfigManager.getInstance().optConfigData("UpScan", ScanModuleData.class);

    public static ScanModuleData.ScanBoderLineBean getScanBoderLineBean() {
        return scanModuleData == null ? null : scanModuleData.getScanBoderLineBean();
    }

    public static String getScanLineIcon() {
        return scanModuleData == null ? null : scanModuleData.getScanLineIcon();
    }

    public static String getScanButtonBackground() {
        return scanModuleData == null ? null : scanModuleData.getScanButtonBackground();
    }
}
