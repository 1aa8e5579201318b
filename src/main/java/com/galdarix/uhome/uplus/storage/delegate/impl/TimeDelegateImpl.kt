/*
 * Supplies the default clock by returning the system wall-clock time.
 */
package com.galdarix.uhome.uplus.storage.delegate.impl

import com.galdarix.uhome.uplus.storage.delegate.TimeDelegate

/**
 * 时间代理实现
 *
 */
internal class TimeDelegateImpl : TimeDelegate {

    /**
     * Returns epoch milliseconds, which can jump if the device clock is changed.
     */
    override fun currentTimeMillis() = System.currentTimeMillis()

}
