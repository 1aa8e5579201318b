/*
 * Holds the current user and, beside it, the user's addresses and agreement terms, each in its own
 * collection with its own read-write lock, and mirrors updates into the user-domain cache.
 * Addresses and terms live outside the user info and are copied back into it every time getUser is
 * called. Full updates write both memory and cache, while the memory-only and cache-only variants
 * let callers fill one side on its own. clearData resets the flag, the collections and the user
 * info but keeps the User object.
 */
package com.galdarix.uhome.uplus.foundation.store.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.entity.impl.UserImpl;
import com.galdarix.uhome.uplus.foundation.store.UpUserDomainBaseStore;
import com.galdarix.uhome.uplus.foundation.store.UserStore;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.impl.UserAddrImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 用户数据管理。
 */
public class UserStoreImpl extends UpUserDomainBaseStore implements UserStore {

    /**
     * 用户对象
     */
    private final AtomicReference<User> userRef = new AtomicReference<>();
    /**
     * Guards the info of the user in userRef. getUser holds it while taking the address and term
     * locks, in that order.
     */
    private final ReadWriteLock userLock = new ReentrantReadWriteLock();


    /**
     * 用户收货地址列表
     */
    private final Map<String, UserAddr> addressMap = new LinkedHashMap<>();
    /**
     * Guards addressMap, whose keys are address IDs kept in insertion order.
     */
    private final ReadWriteLock addressMapLock = new ReentrantReadWriteLock();

    /**
     * 用户协议列表
     */
    private final List<UserTerm> termList = new LinkedList<>();
    private final ReadWriteLock termListLock = new ReentrantReadWriteLock();

    /**
     * 刷新用户信息完成标志
     */
    private final AtomicBoolean refreshUserCompleted = new AtomicBoolean(false);

    public UserStoreImpl(User user, UpUserDomainCache userDomainCache, UpUserDomainProvider provider) {
        super(userDomainCache, provider);
        this.userRef.set(user);
    }


    @Override
    public User getUser() {
        // Returns null while no user is set. Otherwise the write lock is needed because the user's
        // info is changed: its address list, term list and default address are replaced by fresh
        // copies from this store on every call. The same User object is returned, not a copy.
        User user = this.userRef.get();
        if (user == null) {
            return null;
        }
        try {
            userLock.writeLock().lock();
            UserInfo userInfo = user.getInfo();
            // A user without info is returned unchanged.
            if (userInfo != null) {
                ((UserInfoImpl) userInfo).setAddrList(this.getAddressList());
                ((UserInfoImpl) userInfo).setTermList(this.getTermList());
                ((UserInfoImpl) userInfo).setDefaultAddress(this.getDefaultAddress());
            }
        } finally {
            userLock.writeLock().unlock();
        }
        return user;
    }

    @Override
    public void setUser(User user) {
        this.userRef.set(user);
    }

    /**
     * 更新用户信息，同时更新缓存和内存。
     */
    @Override
    public void updateUserInfo(UserInfo userInfo) {
        UpUserDomainLog.logger().debug("updateUserInfo: {}", userInfo);
        try {
            userLock.writeLock().lock();
            // Cache first, then memory, in one hold of the write lock; the acquire inside
            // updateMemoryUserInfo is reentrant.
            updateCachedUserInfo(userInfo);
            updateMemoryUserInfo(userInfo);
        } finally {
            userLock.writeLock().unlock();
        }

    }

    /**
     * 仅执行内存更新
     */
    @Override
    public void updateMemoryUserInfo(UserInfo userInfo) {
        UpUserDomainLog.logger().debug("updateMemoryUserInfo: {}", userInfo);
        try {
            userLock.writeLock().lock();
            // A user must already be set. The info is replaced only when none is held yet or the
            // user IDs match. Example: held ID u1, incoming u2, so memory keeps u1, while
            // updateUserInfo has still written u2 to the cache.
            UserInfo info = userRef.get().getInfo();
            if (info == null || UpBaseHelper.equals(info.getUserId(), userInfo.getUserId())) {
                ((UserImpl) userRef.get()).setInfo(userInfo);
            }
        } finally {
            userLock.writeLock().unlock();
        }
    }

    /**
     * 检查用户信息是否一致
     */
    @Override
    public boolean checkEqual(UserInfo userInfo) {
        try {
            userLock.readLock().lock();
            // Compares the held info with the given one by deep equality; a user must be set.
            return UpUserDomainHelper.deepEquals(this.userRef.get().getInfo(), userInfo);
        } finally {
            userLock.readLock().unlock();
        }
    }

    @Override
    public void updateCachedUserInfo(UserInfo userInfo) {
        UpUserDomainLog.logger().debug("updateCachedUserInfo: {}", userInfo);
        userDomainCache.setUserInfo(userInfo);
    }

    /**
     * 用户数据刷新是否完成
     */
    @Override
    public boolean isRefreshUserCompleted() {
        return this.refreshUserCompleted.get();
    }

    /**
     * 设置用户数据刷新是否完成
     */
    @Override
    public void setRefreshUserCompleted(boolean completed) {
        UpUserDomainLog.logger().info("setRefreshUserCompleted: {}", completed);
        this.refreshUserCompleted.set(completed);
    }

    @Override
    public void clearData() {
        // Each collection is cleared under its own lock, one after another, not under one combined
        // hold. The User object stays in userRef with its info set to null, and the cache isn't
        // cleared here.
        this.refreshUserCompleted.set(false);
        try {
            this.addressMapLock.writeLock().lock();
            this.addressMap.clear();
        } finally {
            this.addressMapLock.writeLock().unlock();
        }

        try {
            this.termListLock.writeLock().lock();
            this.termList.clear();
        } finally {
            this.termListLock.writeLock().unlock();
        }

        try {
            this.userLock.writeLock().lock();
            User user = this.userRef.get();
            if (user != null) {
                ((UserImpl) user).setInfo(null);
            }
        } finally {
            userLock.writeLock().unlock();
        }
    }

    @Override
    public void updateAddressList(List<UserAddr> userAddrList) {
        try {
            addressMapLock.writeLock().lock();
            // Memory first, then cache, in one reentrant hold of the address write lock.
            updateMemoryAddressList(userAddrList);
            updateCacheAddressList(userAddrList);
        } finally {
            addressMapLock.writeLock().unlock();
        }

    }

    @Override
    public void updateMemoryAddressList(List<UserAddr> userAddrList) {
        try {
            addressMapLock.writeLock().lock();
            // Replaces the whole map. Addresses with the same ID collapse: the last one wins but
            // keeps the first one's position, so input [a1, a2, a1'] gives a1' then a2.
            addressMap.clear();
            for (UserAddr addr : userAddrList) {
                addressMap.put(addr.getAddrId(), addr);
            }
        } finally {
            addressMapLock.writeLock().unlock();
        }
    }

    @Override
    public void updateCacheAddressList(List<UserAddr> userAddrList) {
        this.userDomainCache.setUserAddrList(userAddrList);
    }

    @Override
    public void removeAddressById(String addrId) {
        // Blank IDs are ignored. The cache is rewritten from the remaining addresses only if an
        // address was actually removed.
        if (UpBaseHelper.isBlank(addrId)) {
            return;
        }
        try {
            addressMapLock.writeLock().lock();
            if (addressMap.containsKey(addrId)) {
                addressMap.remove(addrId);
                updateCacheAddressList(new ArrayList<>(addressMap.values()));
            }
        } finally {
            addressMapLock.writeLock().unlock();
        }
    }

    @Override
    public List<UserAddr> getAddressList() {
        try {
            addressMapLock.readLock().lock();
            return new ArrayList<>(addressMap.values());
        } finally {
            addressMapLock.readLock().unlock();
        }
    }

    @Override
    public void modifyAddressById(String addrId, UserAddr userAddr) {
        if (UpBaseHelper.isBlank(addrId)) {
            return;
        }
        try {
            addressMapLock.writeLock().lock();
            // Only an existing ID is replaced. The new address is stored under addrId whatever its
            // own ID is, and it keeps the old position.
            if (addressMap.containsKey(addrId)) {
                addressMap.put(addrId, userAddr);
                // When the new address is the default, every other stored address loses its
                // default flag; the others are found by comparing with the new address's own ID
                // and must be UserAddrImpl. Example: A is default and B is modified with default
                // set, so A is cleared and B stays default.
                if (userAddr.isDefault()) {
                    for (UserAddr addr : addressMap.values()) {
                        if (UpBaseHelper.equals(addr.getAddrId(), userAddr.getAddrId())) {
                            continue;
                        }
                        ((UserAddrImpl)addr).setDefault(false);
                    }
                }
                // The cache receives the whole list after the change.
                updateCacheAddressList(new ArrayList<>(addressMap.values()));
            }
        } finally {
            addressMapLock.writeLock().unlock();
        }
    }

    @Override
    public void updateUserTermList(List<UserTerm> termList) {
        try {
            termListLock.writeLock().lock();
            // Memory, then cache, in one reentrant hold of the term write lock.
            updateMemoryTermList(termList);
            updateCacheTermList(termList);
        } finally {
            termListLock.writeLock().unlock();
        }
    }

    @Override
    public void updateMemoryTermList(List<UserTerm> termList) {
        try {
            termListLock.writeLock().lock();
            // Replaces the whole list with the given terms in their order.
            this.termList.clear();
            this.termList.addAll(termList);
        } finally {
            termListLock.writeLock().unlock();
        }
    }

    @Override
    public void updateCacheTermList(List<UserTerm> termList) {
        this.userDomainCache.setUserTermList(termList);
    }

    private List<UserTerm> getTermList() {
        try {
            termListLock.readLock().lock();
            // A copy, so the list getUser hands out doesn't change with later term updates.
            return new ArrayList<>(this.termList);
        } finally {
            termListLock.readLock().unlock();
        }
    }

    private UserAddr getDefaultAddress() {
        // The first address in insertion order that is marked default, or null if there is none;
        // getUser uses it.
        List<UserAddr> userAddrList = getAddressList();
        if (userAddrList == null || userAddrList.isEmpty()) {
            return null;
        }
        for (UserAddr addr : userAddrList) {
            if (addr.isDefault()) {
                return addr;
            }
        }
        return null;
    }
}
