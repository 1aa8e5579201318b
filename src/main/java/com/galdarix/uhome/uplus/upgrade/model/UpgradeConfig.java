/*
 * Immutable settings built through the nested Builder: the upgrade environment, a maximum count
 * that defaults to three, and an interval in milliseconds that defaults to two days. build copies
 * the builder's values, so changing the builder later leaves a built config untouched.
 */
package com.galdarix.uhome.uplus.upgrade.model;

public class UpgradeConfig {
    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, and the L on the last factor makes the product a
     * long.
     */
    public static final long INSTALL_FREQUENCY = 2 * 24 * 60 * 60 * 1000L;//默认两天
    public static final int INSTALL_TIMES = 3;//默认弹窗三次

    private final UpgradeEnv upgradeEnv;
    private final int countMax;
    private final long intervalTime;

    public static class Builder {
        private UpgradeEnv upgradeEnv;
        private int countMax = INSTALL_TIMES;
        private long intervalTime = INSTALL_FREQUENCY;

        /**
         * upgradeEnv is not checked, so a null passes straight through to getUpgradeEnv.
         */
        public Builder(UpgradeEnv upgradeEnv) {
            this.upgradeEnv = upgradeEnv;
        }

        public Builder countMax(int countMax) {
            this.countMax = countMax;
            return this;
        }

        /**
         * 停用此方法
         */
        @Deprecated
        public Builder intervalTime(long intervalTime) {
            this.intervalTime = intervalTime;
            return this;
        }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }

    private UpgradeConfig(Builder builder) {
        upgradeEnv = builder.upgradeEnv;
        countMax = builder.countMax;
        intervalTime = builder.intervalTime;
    }

    public UpgradeEnv getUpgradeEnv() {
        return upgradeEnv;
    }

    public int getCountMax() {
        return countMax;
    }

    public long getIntervalTime() {
        return intervalTime;
    }


}
