/*
 * Mutable holder for a single long UpResource update interval, zero until set.
 */
package com.galdarix.uhome.uplus.kit.upluskit.api;

public class InitKitParam {

    private long upResourceUpdateInterval;

    public long getUpResourceUpdateInterval() {
        return upResourceUpdateInterval;
    }

    public void setUpResourceUpdateInterval(long upResourceUpdateInterval) {
        this.upResourceUpdateInterval = upResourceUpdateInterval;
    }
}
