/*
 * Holds the one option of the virtual domain init step: whether default file, http and https
 * launchers are removed; it is false unless set.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upvdn;

/**
 * vdn初始化参数。
 */

public class UPlusKitUpVdnParam {

    private boolean isRemoveDefaultLauncher;

    public boolean isRemoveDefaultLauncher() {
        return isRemoveDefaultLauncher;
    }

    public void setRemoveDefaultLauncher(boolean removeDefaultLauncher) {
        isRemoveDefaultLauncher = removeDefaultLauncher;
    }
}
