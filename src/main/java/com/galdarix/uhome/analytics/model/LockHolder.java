/*
 * Two shared static monitors, one named for reads, one for writes.
 */
package com.galdarix.uhome.analytics.model;

public class LockHolder {
    public final static Object readLock = new Object();
    public final static Object writeLock = new Object();
}
