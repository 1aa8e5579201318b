/*
 * Key-value storage contract for the upgrade module: cached version objects, strings and booleans,
 * with removal of one key or of all keys. StorageDelegateImpl backs it with SharedPreferences.
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

import com.galdarix.uhome.uplus.upgrade.model.CacheVersionInfo;

public interface StorageDelegate {

    void putCacheValue(String key, CacheVersionInfo value);

    CacheVersionInfo getCacheValue(String key);

    void putStringValue(String key, String value);

    String getStringValue(String key, String defaultValue);

    void putBooleanValue(String key, boolean value);

    boolean getBooleanValue(String key, boolean defaultValue);

    void remove(String key);

    void clearCache();

}
