/*
 * Supplies wall-clock time in epoch milliseconds to TimeDelegate callers, read from
 * System.currentTimeMillis on each call.
 */
package com.galdarix.uhome.uplus.resource.delegate.system.impl;

import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;

/**
 * 时间相关功能的默认实现
 */
public class UpResourceTimeDelegate implements TimeDelegate {

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
