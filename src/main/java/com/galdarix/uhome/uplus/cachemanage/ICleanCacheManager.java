/*
 * Module cache hook: CleanCacheHelper adds getCacheFileSize to its totals and waits for
 * cleanCacheFile's callback.
 */
package com.galdarix.uhome.uplus.cachemanage;

/**
 * 模块内部缓存管理接口类
 * 模块需要实现该接口，定义该模块清除缓存的具体方式。
 */
public interface ICleanCacheManager {
    void cleanCacheFile(ICleanCacheCallBack callBack);

    long getCacheFileSize();
}
