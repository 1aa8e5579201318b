/*
 * Declares two string keys, for version info and dialog type.
 */
package com.galdarix.uhome.uplus.upgradeui;

public interface TransmitKey {
    String VERSION_INFO = "versionInfo";
    String DIALOG_TYPE = "dialogType";
}
