/*
 * Migrates user-domain data from SharedPreferences into a CacheDelegate under fixed keys.
 * importPrefs stores the preferences and then runs the imports in order. Each import reads a
 * Base64-encoded JSON string through read and decode, and skips blank values. For user, family and
 * device data it unwraps the time/data wrapper and re-serializes only data. The refresh flag is
 * read as a boolean and stored as "true" or "false". The public import methods depend on
 * preferences already set by importPrefs.
 */
package com.galdarix.uhome.uplus.foundation.delegate.cache.impl;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.cache.CacheDelegate;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyInfoImpl;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;
import com.galdarix.uhome.uplus.foundation.utils.GsonUtils;

import java.util.List;

/**
 * 从SharedPreferences中获取用户域相关数据，然后记录到CacheDelegate中，数据格式保持兼容
 *
 */

public class SharedPrefsHelper {

    /** 用户域，SharedPreferences文件名称*/
    private static final String PREFS_FILENAME = "uplus-user-domain.sp";
    /** 授权信息*/
    private static final String PREFS_KEY_AUTH_DATA = "user-auth-data";
    /** 当前选中的家庭ID */
    private static final String PREFS_KEY_CURRENT_FAMILY_ID = "user-current-family-id";
    /** 用户信息*/
    private static final String PREFS_KEY_USER_INFO = "user-info-data";
    /** 家庭列表*/
    private static final String PREFS_KEY_FAMILY_LIST = "family-list-data";
    /** 设备列表*/
    private static final String PREFS_KEY_DEVICE_LIST = "device-list-data";
    /** 用户数据刷新完成标志 */
    private static final String PREFS_KEY_REFRESH_COMPLETED = "user-data-refresh-completed";
    /** 数据过期时间key */
    private static final String PREFS_KEY_EXPIRY_TIME = "user-data-expiry-time";
    /** 数据过期时间默认值 */
    public static final long USER_DATA_EXPIRY_TIME_DEF = 259200000;
    /** 最小过期时间 */
    public static final long USER_DATA_EXPIRY_TIME_MIN = 86400000;

    /**
     * Shared instance from GsonUtils, used both to parse the stored wrappers and to re-serialize
     * their data.
     */
    private final Gson gson;
    /**
     * Set by importPrefs; null until then.
     */
    private SharedPreferences preferences;
    private CacheDelegate cacheDelegate;

    public SharedPrefsHelper(CacheDelegate cacheDelegate) {
        this.cacheDelegate = cacheDelegate;
        this.gson = GsonUtils.getGson();
    }

    /**
     * One try covers all six imports. The first exception, such as invalid Base64 or malformed
     * JSON, is logged and skips every import after it, while earlier puts stay in the cache.
     */
    public void importPrefs(SharedPreferences preferences) {
        UpUserDomainLog.logger().debug("【importPrefs】---->start");
        long start = System.currentTimeMillis();
        this.preferences = preferences;
        try {
            importAuthData();
            importCurrentFamilyId();
            importIsUserDataRefreshCompleted();
            importUserInfo();
            importFamilyInfoList();
            importDeviceInfoList();
            UpUserDomainLog.logger().debug("【importPrefs】---->end,cost:{}", System.currentTimeMillis() - start);
        } catch (Exception e) {
            UpUserDomainLog.logger().debug("【importPrefs】---->ex = " + e);
        }
    }

    private void importAuthData() {
        String json = read(PREFS_KEY_AUTH_DATA);
        UpUserDomainLog.logger().debug("【importAuthData】---->start");
        // Auth data is copied as decoded JSON without parsing, so its format passes through
        // unchanged.
        if (UpBaseHelper.isBlank(json)) return;
        cacheDelegate.put("authData", json);
    }

    private void importCurrentFamilyId() {
        String json = read(PREFS_KEY_CURRENT_FAMILY_ID);
        UpUserDomainLog.logger().debug("【importCurrentFamilyId】---->json" + json);
        if (UpBaseHelper.isBlank(json)) return;
        cacheDelegate.put("currentFamilyId", json);
    }

    private void importUserInfo() {
        String json = read(PREFS_KEY_USER_INFO);
        UpUserDomainLog.logger().debug("【importUserInfo】---->json" + json);
        if (UpBaseHelper.isBlank(json)) return;
        // Stored JSON looks like {"time":...,"data":{...}}; only data is kept, so the cached
        // userInfo has no time field. A null data skips the put.
        UserInfo userInfo = gson.fromJson(json, UserInfoCache.class).data;
        if (userInfo != null) {
            String userInfoJson = gson.toJson(userInfo, UserInfoImpl.class);
            cacheDelegate.put("userInfo", userInfoJson);
        }
    }

    public void importFamilyInfoList() {
        String json = read(PREFS_KEY_FAMILY_LIST);
        UpUserDomainLog.logger().debug("【importFamilyInfoList】---->json" + json);
        if (UpBaseHelper.isBlank(json)) return;
        // Same unwrapping for the family list; a missing data field returns before anything is
        // cached.
        List<FamilyInfo> familyInfoList = gson.fromJson(json, FamilyListCache.class).data;
        if (familyInfoList == null) {
            return;
        }
        // The TypeToken gives Gson the full type List<FamilyInfoImpl>, which a Class object cannot
        // express after generic erasure.
        String familyListJson = gson.toJson(familyInfoList, new TypeToken<List<FamilyInfoImpl>>() {
        }.getType());

        cacheDelegate.put("familyList", familyListJson);
    }

    public void importDeviceInfoList() {
        String json = read(PREFS_KEY_DEVICE_LIST);
        UpUserDomainLog.logger().debug("【importDeviceInfoList】---->json" + json);
        if (UpBaseHelper.isBlank(json)) return;
        List<DeviceInfo> deviceInfoList = gson.fromJson(json, DeviceListCache.class).data;

        if (deviceInfoList == null) {
            return;
        }

        // Same pattern as the family list, with DeviceInfoImpl as the element type.
        String deviceListJson = GsonUtils.getGson().toJson(deviceInfoList, new TypeToken<List<DeviceInfoImpl>>() {
        }.getType());

        cacheDelegate.put("deviceList", deviceListJson);
    }

    public void importIsUserDataRefreshCompleted() {
        UpUserDomainLog.logger().debug("【importIsUserDataRefreshCompleted】---->start");
        long start = System.currentTimeMillis();
        // A missing key defaults to false, so the cache receives a value here even when the file
        // lacks the flag.
        boolean isUserDataRefreshCompleted = preferences.getBoolean(PREFS_KEY_REFRESH_COMPLETED, false);
        cacheDelegate.put("refreshCompleted", String.valueOf(isUserDataRefreshCompleted));
        UpUserDomainLog.logger().debug("【importIsUserDataRefreshCompleted】---->end,cost:{},isCompleted:{}",
                System.currentTimeMillis() - start, isUserDataRefreshCompleted);
    }

    /**
     * Returns null both for blank input and for input that decodes to zero bytes, so callers see
     * either as absent.
     */
    private String decode(String raw) {
        if (UpBaseHelper.isBlank(raw)) {
            return null;
        }
        // Bad padding or characters outside the Base64 alphabet throw IllegalArgumentException,
        // which importPrefs catches.
        byte[] decodedBytes = Base64.decode(raw, Base64.DEFAULT);
        if (decodedBytes == null || decodedBytes.length == 0) {
            return null;
        }
        return new String(decodedBytes, UpBaseHelper.CHARSET_UTF8);
    }

    private String read(String key) {
        // A missing key returns null, which decode passes back as null without decoding.
        String raw = preferences.getString(key, null);
        return decode(raw);
    }

    /**
     * Shape of each stored JSON value; time is parsed but never copied to the cache.
     */
    static class PrefsCache<Data> {
        public long time;
        public Data data;
    }

    /**
     * These subclasses give Gson a class whose data field has a resolved type argument, so
     * fromJson can build UserInfo, List<FamilyInfo> or List<DeviceInfo>.
     */
    static class UserInfoCache extends PrefsCache<UserInfo> {

    }

    static class FamilyListCache extends PrefsCache<List<FamilyInfo>> {
    }

    static class DeviceListCache extends PrefsCache<List<DeviceInfo>> {
    }
}
