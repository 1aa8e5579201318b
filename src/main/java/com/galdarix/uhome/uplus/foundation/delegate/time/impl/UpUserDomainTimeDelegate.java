/*
 * Returns the current wall-clock time in milliseconds, read from System.currentTimeMillis on each
 * call.
 */
package com.galdarix.uhome.uplus.foundation.delegate.time.impl;

import com.galdarix.uhome.uplus.foundation.delegate.TimeDelegate;

/**
 * 时间获取代理类
 */
public class UpUserDomainTimeDelegate implements TimeDelegate {

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
