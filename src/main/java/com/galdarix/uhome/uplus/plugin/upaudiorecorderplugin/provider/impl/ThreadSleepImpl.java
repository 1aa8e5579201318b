/*
 * Blocks the calling thread for 300 ms; an interrupt ends the sleep early, and the resulting
 * InterruptedException is passed on to the caller.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.ThreadSleep;

public class ThreadSleepImpl implements ThreadSleep {
    @Override
    public void threadSleep() throws InterruptedException {
        Thread.sleep(300);
    }
}
