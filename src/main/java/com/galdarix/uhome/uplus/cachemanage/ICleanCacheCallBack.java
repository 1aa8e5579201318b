/*
 * Completion signal; CleanCacheHelper waits for one call from each registered manager.
 */
package com.galdarix.uhome.uplus.cachemanage;

public interface ICleanCacheCallBack {
    void onCleanCacheFinish();
}
