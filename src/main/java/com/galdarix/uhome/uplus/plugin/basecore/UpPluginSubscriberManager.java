/*
 * Counts subscribers for each key, so that an underlying listener is registered when the first
 * subscriber arrives and handed back when the last one leaves. subscribeEvent returns true and
 * caches the listener only when the count was zero; later calls only raise the count, and their
 * listener argument is discarded. For example, subscribe("a", L1) returns true with a count of 1,
 * and subscribe("a", L2) returns false with a count of 2 while L1 stays cached. The first
 * unsubscribe("a") then returns null, and the second returns L1 and clears it. Both maps are
 * created on first use.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import java.util.HashMap;

public class UpPluginSubscriberManager {

    private HashMap<String, Integer> subscriberCount;

    private HashMap<String, Object> cacheUnderlyingListener;

    public boolean subscribeEvent(String key, Object underlyingRegisterListener) {
        boolean register = false;
        int subCount = getSubscriberCountByKey(key);
        if (subCount == 0) {
            register = true;
            cacheUnderlyingListener(key, underlyingRegisterListener);
        }
        addSubscriberCountByKey(key);
        return register;
    }

    public Object unsubscribeEvent(String key) {
        Object underlyingRegisterListener = null;
        reduceSubscriberCountByKey(key);
        // Unsubscribing a key with no count leaves the count at zero, so the call still returns
        // and removes whatever listener is cached for that key, or null if none is.
        if (getSubscriberCountByKey(key) <= 0) {
            underlyingRegisterListener = getUnderlyingListenerByKey(key);
            if (underlyingRegisterListener != null) {
                deleteUnderlyingListenerByKey(key);
            }
        }
        return underlyingRegisterListener;
    }


    private void addSubscriberCountByKey(String key) {
        int subCount = 0;
        if (subscriberCount != null) {
            if (subscriberCount.containsKey(key)) {
                subCount = subscriberCount.get(key);
            }
            // The pre-increment stores the old count plus one; a key seen for the first time goes
            // from 0 to 1.
            subscriberCount.put(key, ++subCount);
        } else {
            subscriberCount = new HashMap<>();
            subscriberCount.put(key, 1);
        }
    }

    private void reduceSubscriberCountByKey(String key) {
        if (subscriberCount != null && subscriberCount.containsKey(key)) {
            int subCount = subscriberCount.get(key);
            // When the count reaches zero the key is removed rather than stored as 0, so
            // containsKey turns false again.
            if (--subCount <= 0) {
                subscriberCount.remove(key);
            } else {
                subscriberCount.put(key, subCount);
            }
        }
    }

    public int getSubscriberCountByKey(String key) {
        int subCount = 0;
        if (subscriberCount != null && subscriberCount.containsKey(key)) {
            subCount = subscriberCount.get(key);
        }
        return subCount;
    }


    private void cacheUnderlyingListener(String key, Object underlyingRegisterListener) {
        if (cacheUnderlyingListener == null) {
            cacheUnderlyingListener = new HashMap<>();
        }
        cacheUnderlyingListener.put(key, underlyingRegisterListener);
    }

    private void deleteUnderlyingListenerByKey(String key) {
        if (cacheUnderlyingListener != null) {
            cacheUnderlyingListener.remove(key);
        }
    }

    private Object getUnderlyingListenerByKey(String key) {
        if (cacheUnderlyingListener != null) {
            return cacheUnderlyingListener.get(key);
        }
        return null;
    }

    /**
     * After release both maps are null, so the next subscribe creates new maps and counts start
     * again from zero.
     */
    public void release() {
        if (subscriberCount != null) {
            subscriberCount.clear();
            subscriberCount = null;
        }
        if (cacheUnderlyingListener != null) {
            cacheUnderlyingListener.clear();
            cacheUnderlyingListener = null;
        }
    }
}
