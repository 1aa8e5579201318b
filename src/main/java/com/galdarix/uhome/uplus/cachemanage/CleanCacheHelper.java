/*
 * Single entry point for app-wide cache size and cleanup. getApplicationCacheSize adds
 * CacheManageUtil's internal, external and usdk sizes to each registered ICleanCacheManager's
 * size. cleanApplicationCache can delete the built-in caches and two preference files, passing the
 * collected whitelist to CacheManageUtil first. It then asks every registered manager to clean and
 * calls the caller back once all of them have reported. State is static, and the instance is
 * created on the first getInstance call.
 */
package com.galdarix.uhome.uplus.cachemanage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用步骤：
 * 1.CleanCacheHelper cleanCacheHelper = CleanCacheHelper.getInstance();
 * 2.添加不同模块需要的管理类 cleanCacheHelper.registerCacheManager(yourICleanCacheManager);
 * 3.获取缓存大小：cleanCacheHelper.getApplicationCacheSize(context);
 * 4.清除包括app内外部缓存，SharedPreference:cleanCacheHelper.cleanApplicationCache(context, isClean, callBack)
 * 清除第三方模块的缓存，由第三方实现具体实现。
 * 5.添加白名单：cleanCacheHelper.setWhitelist(whitelist)
 */
public class CleanCacheHelper {
    private static CleanCacheHelper instance;
    private static List<ICleanCacheManager> cacheManagers;
    private static List<File> whitelist = new ArrayList<>();
    /**
     * Managers still cleaning: reset to the manager count at each clean and decremented by each
     * completion callback.
     */
    private int cacheManagersSize;

    private CleanCacheHelper() {
        cacheManagers = new ArrayList<>();
    }

    public static CleanCacheHelper getInstance() {
        if (instance == null) {
            instance = new CleanCacheHelper();
        }
        return instance;
    }

    /**
     * 注册需要统计大小和管理缓存的类
     */
    public CleanCacheHelper registerCacheManager(ICleanCacheManager cacheManager) {
        // Managers already present by equals are not added again; returning the singleton lets
        // registrations be chained.
        if (cacheManagers != null
                && !cacheManagers.contains(cacheManager))
            cacheManagers.add(cacheManager);
        return instance;
    }

    /**
     * 设置清除缓存白名单,该list为独立文件列表，若要清除文件夹下的数据库，
     * 请传入特定的db文件，如：xxx.db
     *
     * @param whitelistFiles 白名单列表
     */
    public void setWhitelist(List<File> whitelistFiles) {
        whitelist.addAll(whitelistFiles);
    }


    /*
     * 获取缓存的大小
     */
    public long getApplicationCacheSize(Context context) {
        long cacheSize = CacheManageUtil.getInternalCacheSize(context) + CacheManageUtil.getExternalCacheSize(context) + CacheManageUtil.getUsdkTotalCacheSize(context);
        for (ICleanCacheManager cacheManager : cacheManagers) {
            cacheSize += cacheManager.getCacheFileSize();
        }
        return cacheSize;
    }

    /**
     * 清除app缓存,包括内外部缓存，SharedPreference
     * @param isClean 标志是否清除，用于不主动清除缓存的需求
     * @param callBack 清除回调
     */
    public void cleanApplicationCache(Context context, boolean isClean, final ICleanCacheCallBack callBack) {
        // With isClean false the built-in caches and preferences stay, but registered managers
        // still clean.
        if (isClean) {
            CacheManageUtil.setWhitelist(whitelist);
            CacheManageUtil.cleanInternalCache(context);
            CacheManageUtil.cleanExternalCache(context);
            CacheManageUtil.cleanSharedPreference(context, "up_preference_community");
            CacheManageUtil.cleanSharedPreference(context, "up_preference_user");
        }
        //没有要清理的
        if (cacheManagers == null || cacheManagers.size() == 0) {
            callBack.onCleanCacheFinish();
            return;
        }
        // The count is set before any manager starts, so a manager that calls back synchronously
        // cannot reach zero early. Example: three managers give 3, and the third completion brings
        // it to 0 and fires callBack once. A manager that never calls back keeps it from firing.
        cacheManagersSize = cacheManagers.size();
        for (ICleanCacheManager cacheManager : cacheManagers) {
            cacheManager.cleanCacheFile(new ICleanCacheCallBack() {
                @Override
                public void onCleanCacheFinish() {
                    cacheManagersSize--;
                    if (cacheManagersSize == 0) {
                        callBack.onCleanCacheFinish();
                    }
                }
            });
        }
    }

    /**
     * 清除所有的白名单
     */
    public void cleanWhitelist() {
        if (whitelist != null) {
            whitelist.clear();
        }
    }

    /**
     * 需要清除指定文件时使用，不要误删，否则后果自负
     */
    public void cleanModuleCache(List<File> cacheFiles) {
        // Each entry is deleted recursively through CacheManageUtil; a null entry is skipped and
        // counts as success.
        for (File cacheFile : cacheFiles) {
            CacheManageUtil.cleanCustomCache(cacheFile);
        }
    }
}
