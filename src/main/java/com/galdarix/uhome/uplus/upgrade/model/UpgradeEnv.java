/*
 * Two environments, PRODUCT and TEST, chosen when building UpgradeConfig.
 */
package com.galdarix.uhome.uplus.upgrade.model;

public enum UpgradeEnv {
    PRODUCT, TEST
}
