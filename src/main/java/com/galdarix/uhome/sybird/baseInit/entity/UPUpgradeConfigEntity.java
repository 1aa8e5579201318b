/*
 * Holds the upgrade prompt settings, a maximum alert count defaulting to 3 and an alert interval
 * defaulting to 172800, stored under the "Upgrade" key name.
 */
package com.galdarix.uhome.sybird.baseInit.entity;

public class UPUpgradeConfigEntity {

    public static final String CONFIG_KEY_UPGRADE = "Upgrade";

    private int maxAlertCount = 3;

    private long alertInterval = 172800;

    public int getMaxAlertCount() {
        return maxAlertCount;
    }

    public void setMaxAlertCount(int maxAlertCount) {
        this.maxAlertCount = maxAlertCount;
    }

    /**
     * The accessor names say "IntervalTime" while the field is alertInterval; both pairs read and
     * write the same value.
     */
    public long getAlertIntervalTime() {
        return alertInterval;
    }

    public void setAlertIntervalTime(long alertInterval) {
        this.alertInterval = alertInterval;
    }
}
