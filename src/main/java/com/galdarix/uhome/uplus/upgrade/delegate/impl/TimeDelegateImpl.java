/*
 * Returns wall-clock milliseconds since the epoch, which can jump when the device clock is
 * changed.
 */
package com.galdarix.uhome.uplus.upgrade.delegate.impl;

import com.galdarix.uhome.uplus.upgrade.delegate.TimeDelegate;

public class TimeDelegateImpl implements TimeDelegate {

    @Override
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

}
