/*
 * Pairs a cached text value with a long expiry. Both fields are package-private and mutable.
 */
package com.galdarix.uhome.uplus.foundation.cache.impl;

/**
 * Cache entry as stored by UpUserDomainCacheImpl: the data as text and its expiry time.
 */
class CacheMo {

    String data;

    long expiry;

    CacheMo(String data, long expiry) {
        this.data = data;
        this.expiry = expiry;
    }
}
