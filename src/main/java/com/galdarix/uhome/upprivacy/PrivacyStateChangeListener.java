/*
 * isAccept carries the new state: true once accepted, false after a reset.
 */
package com.galdarix.uhome.upprivacy;

/**
 * Told when the launch privacy agreement is accepted or reset.
 */
public interface PrivacyStateChangeListener {
    void onPrivacyStateChange(boolean isAccept);
}
