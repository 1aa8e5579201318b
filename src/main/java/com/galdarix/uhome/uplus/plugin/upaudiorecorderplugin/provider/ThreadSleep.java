/*
 * Abstracts a blocking pause so the wait can be replaced; it may throw InterruptedException.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

public interface ThreadSleep {
    void threadSleep() throws InterruptedException;
}
