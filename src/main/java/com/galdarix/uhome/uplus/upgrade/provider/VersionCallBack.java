/*
 * Single-method callback delivering one flag that tells whether a new version exists.
 */
package com.galdarix.uhome.uplus.upgrade.provider;

public interface VersionCallBack {
    void callBack(boolean isNewVersion);
}
