/*
 * Declares the user store: a refresh-completed flag, the current User, and the user's info, terms
 * and addresses. Each of these has update methods that target the cache, memory or both, and
 * checkEqual compares fresh info with the info held.
 */
package com.galdarix.uhome.uplus.foundation.store;

import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;

import java.util.List;

public interface UserStore extends BaseStore {

    boolean isRefreshUserCompleted();

    void setRefreshUserCompleted(boolean completed);

    User getUser();

    void setUser(User userInfo);

    void updateMemoryUserInfo(UserInfo userInfo);

    boolean checkEqual(UserInfo userInfo);

    void updateCachedUserInfo(UserInfo userInfo);

    void updateUserInfo(UserInfo userInfo);

    void updateUserTermList(List<UserTerm> terms);

    void updateMemoryTermList(List<UserTerm> terms);

    void updateCacheTermList(List<UserTerm> terms);

    List<UserAddr> getAddressList();

    void updateAddressList(List<UserAddr> userAddrList);

    void updateMemoryAddressList(List<UserAddr> userAddrList);

    void updateCacheAddressList(List<UserAddr> userAddrList);

    /**
     * Address edits are keyed by addressId; modifyAddressById takes the replacement separately
     * from the id.
     */
    void modifyAddressById(String addressId, UserAddr userAddr);

    void removeAddressById(String addressId);

}
