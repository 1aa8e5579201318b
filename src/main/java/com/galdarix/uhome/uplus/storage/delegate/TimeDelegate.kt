/*
 * Declares a one-method abstraction for reading the current time in milliseconds, so any
 * implementation can supply the clock value.
 */
package com.galdarix.uhome.uplus.storage.delegate

/**
 * 时间代理接口.
 *
 */
interface TimeDelegate {

    fun currentTimeMillis(): Long

}
