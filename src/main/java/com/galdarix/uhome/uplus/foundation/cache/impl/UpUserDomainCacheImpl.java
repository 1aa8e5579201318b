/*
 * Implements the user-domain cache on top of a CacheDelegate string store, using the shared Gson
 * instance. Setters turn an object into JSON, wrap that string in a CacheMo through setCacheData,
 * and put the result under a CacheKeys key. Getters reverse this through getCacheData and parse
 * into the matching Impl class. Each operation except clearAllData runs inside throwableCatch, so
 * an exception is logged and a getter returns null instead of throwing.
 */
package com.galdarix.uhome.uplus.foundation.cache.impl;

import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.cache.CacheDelegate;
import com.galdarix.uhome.uplus.foundation.cache.CacheKeys;
import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyInfoImpl;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.impl.AuthDataImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserAddrImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserTermImpl;

import java.lang.reflect.Type;
import java.util.List;

import static com.galdarix.uhome.upbase.UpBaseHelper.isBlank;
import static com.galdarix.uhome.upbase.UpBaseHelper.isNotBlank;
import static com.galdarix.uhome.uplus.foundation.UpUserDomainLog.logger;
import static com.galdarix.uhome.uplus.foundation.utils.GsonUtils.getGson;

public class UpUserDomainCacheImpl implements UpUserDomainCache {

    /**
     * Single backing store; every read, write, delete and clear in this class goes through it.
     */
    private final CacheDelegate cacheDelegate;

    public UpUserDomainCacheImpl(CacheDelegate cacheDelegate) {
        this.cacheDelegate = cacheDelegate;
    }

    /**
     * Returns the payload of the CacheMo stored under cacheKey, or null when the stored string is
     * blank or absent. Malformed JSON makes Gson throw here, and the caller's throwableCatch turns
     * that into null.
     */
    private String getCacheData(String cacheKey) {
        final String rawCacheData = cacheDelegate.get(cacheKey);
        if (isBlank(rawCacheData)) {
            return null;
        }
        final CacheMo cacheMo = getGson().fromJson(rawCacheData, CacheMo.class);
        return cacheMo.data;
    }

    /**
     * Every key written here must be read back through getCacheData, not cacheDelegate.get,
     * because the stored string is the CacheMo JSON rather than the payload.
     */
    private void setCacheData(String cacheKey, String cacheData) {
        final CacheMo cacheMo = new CacheMo(cacheData, 0L);
        final String rawCacheData = getGson().toJson(cacheMo);
        cacheDelegate.put(cacheKey, rawCacheData);
    }

    /**
     * Not wrapped in throwableCatch, so any exception from the delegate's clear() reaches the
     * caller.
     */
    @Override
    public void clearAllData() {
        cacheDelegate.clear();
    }

    /**
     * Prefers the wrapped AUTH_DATA entry and falls back to PREFS_KEY_AUTH_DATA only when that
     * entry is blank. The fallback holds AuthDataImpl JSON directly, with no CacheMo around it.
     */
    @Override
    public AuthData getAuthData() {
        return throwableCatch(() -> {
            String authData = getCacheData(CacheKeys.AUTH_DATA);
            if (isNotBlank(authData)) {
                return getGson().fromJson(authData, AuthDataImpl.class);
            }
            //查看SharedPreferences中是否存在数据
            String oldAuthData = cacheDelegate.get(CacheKeys.PREFS_KEY_AUTH_DATA);
            if (isBlank(oldAuthData)) {
                return null; //返回空
            }
            // The fallback value is not copied under AUTH_DATA, so this branch runs again on each
            // call until setAuthData stores a value.
            return getGson().fromJson(oldAuthData, AuthDataImpl.class);
        });
    }

    @Override
    public void setAuthData(AuthData authData) {
        throwableCatch(() -> {
            // Null clears both keys, so getAuthData cannot fall back to older data afterwards.
            if (authData == null) {
                cacheDelegate.delete(CacheKeys.AUTH_DATA);
                cacheDelegate.delete(CacheKeys.PREFS_KEY_AUTH_DATA);
            } else {
                // Serializing against AuthDataImpl.class gives the JSON the same shape that
                // getAuthData parses.
                String newAuthData = getGson().toJson(authData, AuthDataImpl.class);
                setCacheData(CacheKeys.AUTH_DATA, newAuthData);
            }
            return null;
        });
    }

    @Override
    public String getCurrentFamilyId() {
        // The ID is stored as the CacheMo payload itself, with no extra JSON step, so it comes
        // back as exactly the string that was set.
        return throwableCatch(() -> getCacheData(CacheKeys.CURRENT_FAMILY_ID));
    }

    @Override
    public void setCurrentFamilyId(String familyId) {
        throwableCatch(() -> {
            if (familyId == null) {
                cacheDelegate.delete(CacheKeys.CURRENT_FAMILY_ID);
            } else {
                setCacheData(CacheKeys.CURRENT_FAMILY_ID, familyId);
            }
            return null;
        });
    }

    @Override
    public UserInfo getUserInfo() {
        return throwableCatch(() -> {
            final String userInfoStr = getCacheData(CacheKeys.USER_INFO);
            if (isBlank(userInfoStr)) {
                return null;
            }
            return getGson().fromJson(userInfoStr, UserInfoImpl.class);
        });
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        throwableCatch(() -> {
            if (userInfo == null) {
                cacheDelegate.delete(CacheKeys.USER_INFO);
            } else {
                String userInfoStr = getGson().toJson(userInfo, UserInfoImpl.class);
                setCacheData(CacheKeys.USER_INFO, userInfoStr);
            }
            return null;
        });
    }

    @Override
    public List<FamilyInfo> getFamilyInfoList() {
        return throwableCatch(() -> {
            final String familyInfoList = getCacheData(CacheKeys.FAMILY_LIST);
            if (isBlank(familyInfoList)) {
                return null;
            }
            // The element type is FamilyInfoImpl because Gson cannot create the FamilyInfo
            // interface; the parsed list is returned as List<FamilyInfo>.
            final Type typeToken = new TypeToken<List<FamilyInfoImpl>>() {
            }.getType();
            return getGson().fromJson(familyInfoList, typeToken);
        });
    }

    @Override
    public void setFamilyInfoList(List<FamilyInfo> familyInfoList) {
        throwableCatch(() -> {
            if (familyInfoList == null) {
                cacheDelegate.delete(CacheKeys.FAMILY_LIST);
            } else {
                final Type typeToken = new TypeToken<List<FamilyInfoImpl>>() {
                }.getType();
                final String rawFamilyList = getGson().toJson(familyInfoList, typeToken);
                setCacheData(CacheKeys.FAMILY_LIST, rawFamilyList);
            }
            return null;
        });
    }

    /**
     * Reads FAMILY_LIST, replaces each element whose family ID equals that of familyInfo, and
     * writes the whole list back. Nothing is written for a null argument or when no list is
     * stored. For example, a stored list [id 1, id 2] updated with a new id 2 becomes [id 1, new
     * id 2]. An update for id 3 leaves the list as it was, but the list is still rewritten.
     */
    @Override
    public void setFamilyInfo(FamilyInfo familyInfo) {
        throwableCatch(() -> {
            if (familyInfo == null) {
                return null;
            }

            final String familyInfoListStr = getCacheData(CacheKeys.FAMILY_LIST);
            List<FamilyInfo> familyInfoList = null;
            if (isNotBlank(familyInfoListStr)) {
                final Type typeToken = new TypeToken<List<FamilyInfoImpl>>() {
                }.getType();
                familyInfoList = getGson().fromJson(familyInfoListStr, typeToken);


            }

            if (familyInfoList == null) {
                return null;
            }

            // The loop does not stop at the first match, so every element with a duplicate ID is
            // replaced.
            for (int i = 0; i < familyInfoList.size(); ++i) {
                final FamilyInfo rawFamilyInfo = familyInfoList.get(i);
                if (UpBaseHelper.equals(rawFamilyInfo.getFamilyId(), familyInfo.getFamilyId())) {
                    familyInfoList.set(i, familyInfo);
                }
            }

            final Type type = new TypeToken<List<FamilyInfoImpl>>() {
            }.getType();
            final String result = getGson().toJson(familyInfoList, type);
            setCacheData(CacheKeys.FAMILY_LIST, result);
            return null;
        });
    }

    @Override
    public List<DeviceInfo> getDeviceInfoList() {
        return throwableCatch(() -> {
            final String deviceInfoList = getCacheData(CacheKeys.DEVICE_LIST);
            if (isBlank(deviceInfoList)) {
                return null;
            }
            final Type typeToken = new TypeToken<List<DeviceInfoImpl>>() {
            }.getType();
            return getGson().fromJson(deviceInfoList, typeToken);
        });
    }

    @Override
    public void setDeviceInfoList(List<DeviceInfo> deviceInfoList) {
        throwableCatch(() -> {
            if (deviceInfoList == null) {
                cacheDelegate.delete(CacheKeys.DEVICE_LIST);
            } else {
                // No type token is given here, so Gson writes each element by its runtime class.
                // getDeviceInfoList parses the elements back as DeviceInfoImpl, keeping only
                // fields that class declares; the address and terminal lists below work the same
                // way.
                final String rawDeviceList = getGson().toJson(deviceInfoList);
                setCacheData(CacheKeys.DEVICE_LIST, rawDeviceList);
            }
            return null;
        });
    }

    @Override
    public List<UserAddr> getUserAddrList() {
        return throwableCatch(() -> {
            final String addrList = getCacheData(CacheKeys.ADDRESS_LIST);
            if (isBlank(addrList)) {
                return null;
            }
            final Type typeToken = new TypeToken<List<UserAddrImpl>>() {
            }.getType();
            return getGson().fromJson(addrList, typeToken);
        });
    }

    @Override
    public void setUserAddrList(List<UserAddr> userAddrList) {
        throwableCatch(() -> {
            if (userAddrList == null) {
                cacheDelegate.delete(CacheKeys.ADDRESS_LIST);
            } else {
                final String rawAddressList = getGson().toJson(userAddrList);
                setCacheData(CacheKeys.ADDRESS_LIST, rawAddressList);
            }
            return null;
        });
    }

    @Override
    public void setUserTermList(List<UserTerm> userTermList) {
        throwableCatch(() -> {
            if (userTermList == null) {
                cacheDelegate.delete(CacheKeys.TERMINAL_LIST);
            } else {
                final String termListStr = getGson().toJson(userTermList);
                setCacheData(CacheKeys.TERMINAL_LIST, termListStr);
            }
            return null;
        });
    }

    @Override
    public List<UserTerm> getUserTermList() {
        return throwableCatch(() -> {
            final String termListStr = getCacheData(CacheKeys.TERMINAL_LIST);
            if (isBlank(termListStr)) {
                return null;
            }
            final Type typeToken = new TypeToken<List<UserTermImpl>>() {
            }.getType();
            return getGson().fromJson(termListStr, typeToken);
        });
    }

    /**
     * Callback run by throwableCatch; the setters return null from it only to satisfy the generic
     * return type.
     */
    interface Task<T> {
        T apply();
    }

    <T> T throwableCatch(Task<T> task) {
        // Returns the task's value, or null when the task is null or throws. Any Throwable,
        // including Errors, is caught and logged, so a failure looks the same to callers as an
        // absent value.
        T value = null;
        if (task == null) {
            return null;
        }

        try {
            value = task.apply();
        } catch (Throwable throwable) {
            logger().error("throwableCatch error", throwable);
        }

        return value;
    }

}
