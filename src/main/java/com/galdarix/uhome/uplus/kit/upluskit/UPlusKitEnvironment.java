/*
 * Environment values the manager hands unchanged to each module initializer.
 */
package com.galdarix.uhome.uplus.kit.upluskit;

public enum UPlusKitEnvironment {
    UNKNOWN, SC, YS, LT, YZ
}
