/*
 * Holds the signed-in user's session and data by delegating to four sub-stores (user, device,
 * family, auth data), with a persistent cache, an event manager and an operator manager alongside.
 * setAuthData is the login path: it wipes all user data, stores the new auth data, marks the state
 * LOGGED_IN and sends events, one of which asks for a background user refresh. loadCache restores
 * persisted data into memory on start-up, sends a success event for each list it restores and sets
 * per-store completion flags. isRefreshCompleted reports true once all three flags are set. All
 * four setStore methods must be called before any other method, because every delegating method
 * dereferences those fields.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;
import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.event.EventHandlerManager;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.store.AuthDataStore;
import com.galdarix.uhome.uplus.foundation.store.DeviceStore;
import com.galdarix.uhome.uplus.foundation.store.FamilyStore;
import com.galdarix.uhome.uplus.foundation.store.UserStore;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;

import java.util.List;

public class UpUserDomainStore {

    private final UpUserDomainCache userDomainCache;
    private final EventHandlerManager eventManager;
    private final OperatorManager operatorManager;

    /**
     * These stay null until their setters run; the constructor does not take them.
     */
    private UserStore userStore;
    private DeviceStore deviceStore;
    private FamilyStore familyStore;
    private AuthDataStore authDataStore;

    /**
     * Kept only in this field and read or written without the lock; clearUserData does not reset
     * it.
     */
    private LastLoginInfo lastLoginInfo;

    /**
     * Decides whether loadCache restores the family and device lists from the cache, or simply
     * marks them complete.
     */
    private UpUserDomain.Settings upUserDomainSettings;

    /**
     * Package-private, so instances are built inside this package and then have their sub-stores
     * injected.
     */
    UpUserDomainStore(UpUserDomainCache userDomainCache,
                      EventHandlerManager eventManager,
                      OperatorManager operatorManager,
                      UpUserDomain.Settings upUserDomainSettings) {
        this.userDomainCache = userDomainCache;
        this.eventManager = eventManager;
        this.operatorManager = operatorManager;
        this.upUserDomainSettings = upUserDomainSettings;
    }

    public void setUserStore(UserStore userStore) {
        this.userStore = userStore;
    }

    public void setDeviceStore(DeviceStore deviceStore) {
        this.deviceStore = deviceStore;
    }

    public void setFamilyStore(FamilyStore familyStore) {
        this.familyStore = familyStore;
    }

    public void setAuthDataStore(AuthDataStore authDataStore) {
        this.authDataStore = authDataStore;
    }

    public synchronized UpUserLoginState getLoginState() {
        return authDataStore.getLoginState();
    }

    public synchronized void setLoginState(UpUserLoginState loginState) {
        authDataStore.setLoginState(loginState);
    }

    public synchronized void setUser(User user) {
        userStore.setUser(user);
    }

    public synchronized User getUser() {
        return userStore.getUser();
    }

    /**
     * @param authData 登陆返回的数据
     */
    public synchronized boolean setAuthData(AuthData authData) {
        // Returns false for invalid auth data, and true once valid data is stored and the refresh
        // is triggered. For invalid data whose user id matches the stored one, the call is a
        // logout: data is cleared and the state becomes LOGGED_OUT. Invalid data for any other
        // user id, or with nothing stored, changes nothing.
        UpUserDomainLog.logger().debug("setAuthData: {}", authData);
        // 如果是无效的AuthData，仅在userId与当前一致时清空原有数据
        if (isAuthDataInvalid(authData)) {
            UpUserDomainLog.logger().debug("setAuthData: AuthData is invalid. {}", authData);

            // Read before anything is cleared, because the user-id comparison needs the data that
            // is currently stored.
            AuthData oldAuthData = getAuthData();
            // 如果userId一致，则为登出，这里直接更新状态即可
            if (oldAuthData != null && UpBaseHelper.equals(oldAuthData.getUHomeUserId(), authData.getUHomeUserId())) {
                // 清除所有数据
                clearUserData();
                // 更新登录状态为未登录
                authDataStore.setLoginState(UpUserLoginState.LOGGED_OUT);
            }

            // Both invalid branches end here, so a logout also reports false.
            return false;
        }

        // 清空原有的数据
        UpUserDomainLog.logger().debug("setAuthData: clear current user data first. {}", authData);
        // The clear must come before storing, because clearUserData also calls
        // authDataStore.clearData and would otherwise erase the auth data just set.
        clearUserData();
        authDataStore.setAuthData(authData);
        // 更新登录状态
        authDataStore.setLoginState(UpUserLoginState.LOGGED_IN);

        // 通知上层，AuthData已刷新
        UpUserDomainLog.logger().debug("setAuthData: notify AuthData refreshed. {}", authData);
        // These events go out only after the new auth data and the LOGGED_IN state are in place.
        eventManager.sendEvent(Event.NOTIFY_AUTH_DATA_REFRESHED_SUCCESS);
        // 触发刷新Token的定时任务
        eventManager.sendEvent(Event.OPERATE_REFRESH_TOKEN_SCHEDULED_TASK);

        // 刷新用户数据
        UpUserDomainLog.logger().debug("setAuthData: trigger refresh data in background. {}", authData);
        // Sends an event and returns at once; this method does no refreshing itself.
        refreshInBackground();

        return true;
    }

    public synchronized AuthData getAuthData() {
        return authDataStore.getAuthData();
    }

    public LastLoginInfo getLastLoginInfo() {
        return lastLoginInfo;
    }

    public void setLastLoginInfo(LastLoginInfo lastLoginInfo) {
        this.lastLoginInfo = lastLoginInfo;
    }

    /**
     * Each completion flag lives in its own sub-store; isRefreshCompleted combines all three.
     */
    public boolean isRefreshUserCompleted() {
        return userStore.isRefreshUserCompleted();
    }

    public void setRefreshUserCompleted(boolean refreshUserCompleted) {
        userStore.setRefreshUserCompleted(refreshUserCompleted);
    }

    public boolean isRefreshFamilyListCompleted() {
        return familyStore.isRefreshFamilyListCompleted();

    }

    public void setRefreshFamilyListCompleted(boolean refreshFamilyListCompleted) {
        familyStore.setRefreshFamilyListCompleted(refreshFamilyListCompleted);
    }

    public boolean isRefreshDeviceListCompleted() {
        return deviceStore.isRefreshDeviceListCompleted();
    }

    public void setRefreshDeviceListCompleted(boolean refreshDeviceListCompleted) {
        deviceStore.setRefreshDeviceListCompleted(refreshDeviceListCompleted);
    }

    public void updateLoginStateByAuthData(AuthData authData) {
        authDataStore.updateLoginStateByAuthData(authData);
    }

    public void updateCachedAuthData(AuthData authData) {
        authDataStore.updateCachedAuthData(authData);
    }

    /**
     * Not synchronized on its own; setAuthData calls it while holding this object's lock. It
     * clears the four sub-stores, then the persistent cache and the operators.
     */
    public void clearUserData() {
        UpUserDomainLog.logger().debug("clearUserData");

        authDataStore.clearData();
        userStore.clearData();
        deviceStore.clearData();
        familyStore.clearData();

        userDomainCache.clearAllData();
        operatorManager.clearOperators();
    }

    //判断AuthData是否无效
    public boolean isAuthDataInvalid(AuthData authData) {
        // The rule for what counts as invalid belongs to the auth data store.
        return authDataStore.isAuthDataInvalid(authData);
    }

    /**
     * 从持久化缓存读取数据到内存
     */
    public void loadCache() {
        UpUserDomainLog.logger().debug("loadCache: start");

        // Used only for the timing figure in the closing log line.
        long startTs = System.currentTimeMillis();

        // 从持久化存储读取UserInfo，刷到内存，然后发布事件；没有UserInfo时不读取其它数据
        UserInfo cachedUserInfo = userDomainCache.getUserInfo();
        // Without cached user info, nothing else is restored and no flags or events change, so the
        // other cached lists are ignored.
        if (cachedUserInfo != null) {
            userStore.updateMemoryUserInfo(cachedUserInfo);
            // 通知上层，刷新用户信息成功
            eventManager.sendEvent(Event.NOTIFY_REFRESH_USER_SUCCESS);
            // 标记刷新用户信息完成
            setRefreshUserCompleted(true);

            // 从持久化存储读取地址列表，刷到内存
            List<UserAddr> cachedAddrList = userDomainCache.getUserAddrList();
            // A null list is skipped and the in-memory address list stays as it was. No event or
            // flag is tied to addresses.
            if (cachedAddrList != null) {
                userStore.updateMemoryAddressList(cachedAddrList);
            }

            // 从持久化存储读取终端列表，刷到内存，然后发布事件
            List<UserTerm> cachedTermList = userDomainCache.getUserTermList();
            // Terminals have no completion flag, so this list never affects isRefreshCompleted.
            if (cachedTermList != null) {
                userStore.updateMemoryTermList(cachedTermList);
                // 通知上层，刷新终端列表成功
                eventManager.sendEvent(Event.NOTIFY_REFRESH_TERMINAL_LIST_SUCCESS);
            }

            // 从持久化存储读取FamilyList，刷到内存，然后发布事件，上层抛出。
            if (upUserDomainSettings.isRefreshFamilyListEnabled()) {
                // The completion flag is set only when a cached list exists. If the cache holds no
                // list, the flag keeps its earlier value and can hold back
                // NOTIFY_REFRESH_COMPLETED.
                List<FamilyInfo> cachedFamilyList = userDomainCache.getFamilyInfoList();
                if (cachedFamilyList != null) {
                    familyStore.updateMemoryFamilyList(cachedFamilyList);
                    // 通知上层，刷新家庭列表成功
                    eventManager.sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
                    // 标记刷新家庭列表完成
                    setRefreshFamilyListCompleted(true);
                }
            } else {
                // With family refresh disabled, the flag is set anyway so that isRefreshCompleted
                // is not blocked by a list that will never load.
                setRefreshFamilyListCompleted(true);
            }

            // 从持久化存储读取DeviceList，刷到内存，然后发布事件，上层抛出。
            if (upUserDomainSettings.isRefreshDeviceListEnabled()) {
                List<DeviceInfo> cachedDeviceList = userDomainCache.getDeviceInfoList();
                if (cachedDeviceList != null) {
                    // Same pattern as the family list: the flag is set only when a cached device
                    // list is found.
                    deviceStore.updateMemoryDeviceList(cachedDeviceList);
                    // 通知上层，刷新设备列表成功
                    eventManager.sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);
                    // 标记刷新设备列表完成
                    setRefreshDeviceListCompleted(true);
                }
            } else {
                // With device refresh disabled, the flag is still set so that overall completion
                // can be reached.
                setRefreshDeviceListCompleted(true);
            }

            // 尝试通知上层刷新完成（全部完成，才算完成）
            if (isRefreshCompleted()) {
                // Example: user info is cached, family refresh is disabled and device refresh is
                // enabled but nothing is cached. The user and family flags become true, but the
                // device flag is unset unless it was already true, so this event is not sent.
                eventManager.sendEvent(Event.NOTIFY_REFRESH_COMPLETED);
            }
        }

        // Timing covers the no-user case too, where almost nothing is done.
        long endTs = System.currentTimeMillis();
        UpUserDomainLog.logger().debug("loadCache: start={}, spend={}", startTs, endTs - startTs);
    }

    /**
     * 触发后台刷新用户数据
     */
    private void refreshInBackground() {
        // The refresh itself is done by whatever handles OPERATE_REFRESH_USER; this method only
        // sends that event.
        UpUserDomainLog.logger().debug("refreshInBackground");

        // 触发后台刷新用户信息
        eventManager.sendEvent(Event.OPERATE_REFRESH_USER);
    }

    public void updateUserInfo(UserInfo userInfo) {
        userStore.updateUserInfo(userInfo);
    }

    void updateCachedUserInfo(UserInfo userInfo) {
        userStore.updateCachedUserInfo(userInfo);
    }

    public void updateFamilyList(List<FamilyInfo> familyList) {
        familyStore.updateFamilyList(familyList);
    }

    void updateCachedFamilyList(List<FamilyInfo> familyList) {
        familyStore.updateCachedFamilyList(familyList);
    }

    /**
     * Compares the given list with the stored family list; the comparison rule belongs to the
     * family store.
     */
    public boolean checkFamilyEqual(List<FamilyInfo> fResult) {
        return familyStore.checkEqual(fResult);
    }

    public boolean checkDeviceEqual(List<DeviceInfo> dResult) {
        return deviceStore.checkEqual(dResult);
    }

    public boolean checkUserEqual(UserInfo userInfo) {
        return userStore.checkEqual(userInfo);
    }

    public void updateDeviceList(List<DeviceInfo> deviceList) {
        deviceStore.updateDeviceList(deviceList);
    }

    void updateCachedDeviceList(List<DeviceInfo> deviceList) {
        deviceStore.updateCachedDeviceList(deviceList);
    }

    public List<Device> getDeviceList(DeviceFilter deviceFilter) {
        return deviceStore.getDeviceList(deviceFilter);
    }

    public Device getDeviceById(String deviceId) {
        return deviceStore.getDeviceById(deviceId);
    }

    public List<Family> getFamilyList() {
        return familyStore.getFamilyList();
    }

    public Family getFamilyById(String fid) {
        return familyStore.getFamilyById(fid);
    }

    public void setCurrentFamilyId(String fid) {
        familyStore.setCurrentFamilyId(fid);
    }

    public String getCurrentFamilyId() {
        return familyStore.getCurrentFamilyId();
    }

    public Family updateFamilyInfo(FamilyInfo familyInfo) {
        return familyStore.updateFamilyInfo(familyInfo);
    }

    public void updateCachedFamilyInfo(FamilyInfo familyInfo) {
        familyStore.updateFamilyInfo(familyInfo);
    }

    public FloorInfo getFloorById(String fid, String floorName) {
        return familyStore.getFloorById(fid, floorName);
    }

    public FloorInfo getFloorByRoomId(String fid, String roomId) {
        return familyStore.getFloorByRoomId(fid, roomId);
    }

    public FamilyMember getFamilyMemberByUcUserId(String fid, String userId) {
        return familyStore.getFamilyMemberByUcUserId(fid, userId);
    }

    public FamilyMember getFamilyMemberByUserId(String fid, String userId) {
        return familyStore.getFamilyMemberByUserId(fid, userId);
    }

    public boolean removeRoomById(String fid, String floorId, Room room) {
        return familyStore.removeRoomById(fid, floorId, room);
    }

    public void updateRoomList(String fid, String floorId, List<Room> roomList) {
        familyStore.updateRoomList(fid, floorId, roomList);
    }

    public void removeAddressById(String addressId) {
        userStore.removeAddressById(addressId);
    }

    public void modifyAddressById(String addressId, UserAddr addr) {
        userStore.modifyAddressById(addressId, addr);
    }

    public void updateAddressList(List<UserAddr> addrList) {
        userStore.updateAddressList(addrList);
    }

    public void updateUserTermList(List<UserTerm> termList){
        userStore.updateUserTermList(termList);
    }

    /**
     * True only when the user, family-list and device-list flags are all true.
     */
    public boolean isRefreshCompleted() {
        return isRefreshUserCompleted() && isRefreshFamilyListCompleted() && isRefreshDeviceListCompleted();
    }

    /**
     * These package-private setters write straight to memory through the same updateMemory methods
     * loadCache uses, but they send no events and set no completion flags.
     */
    void setFamilyList(List<FamilyInfo> familyList) {
        familyStore.updateMemoryFamilyList(familyList);
    }

    void setDeviceList(List<DeviceInfo> deviceList) {
        deviceStore.updateMemoryDeviceList(deviceList);
    }

    void setAddressList(List<UserAddr> addrList) {
        userStore.updateMemoryAddressList(addrList);
    }

    void setUserInfo(UserInfo userInfo) {
        userStore.updateMemoryUserInfo(userInfo);
    }

    /**
     * Only the in-memory auth data changes; unlike setAuthData, nothing is cleared and the login
     * state is not touched.
     */
    void updateMemoryAuthData(AuthData response) {
        authDataStore.updateMemoryAuthData(response);
    }

    void updateMemoryRoomList(String familyId, String floorId, List<Room> roomList) {
        familyStore.updateMemoryRoomList(familyId, floorId, roomList);
    }

    void updateMemoryFloorList(String familyId, List<FloorInfo> floorList) {
        familyStore.updateMemoryFloorList(familyId, floorList);
    }

}
