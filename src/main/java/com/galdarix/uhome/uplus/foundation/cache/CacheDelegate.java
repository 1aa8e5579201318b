/*
 * Declares the string key-value store that the user-domain cache reads and writes.
 */
package com.galdarix.uhome.uplus.foundation.cache;

public interface CacheDelegate {

    void put(String key, String cacheData);

    String get(String key);

    void delete(String key);

    void clear();

}
