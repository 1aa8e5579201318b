/*
 * Refreshes the user's info from the data source and keeps the domain store up to date. It sends
 * the success event only when that event tells listeners something new.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

import io.reactivex.Observable;

public class SearchUserInfoOp extends UserCenterOp<UserInfo> {

    public static final String OP_KEY = "op-search_user_info";

    public SearchUserInfoOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }


    @Override
    public Observable<UpBaseResult<UserInfo>> createOperation(OperatorArgs args) {
        return userDomainProvider.provideUserDataSource().searchUserInfo();
    }


    @Override
    protected boolean onSuccess(UpBaseResult<UserInfo> result) {
        UpUserDomainStore store = userDomainProvider.provideUpUserDomainStore();
        // Only the first finished refresh sets the flag. Once it is true it is never reset here,
        // while a failed first refresh leaves it false so a later one can set it.
        if (!store.isRefreshUserCompleted()) {
            store.setRefreshUserCompleted(result.isSuccessful());
        }
        if (result.isSuccessful()) {
            // The comparison must run before updateUserInfo replaces the stored info with this
            // result.
            boolean userEqual = userDomainProvider.provideUpUserDomainStore().checkUserEqual(result.getExtraData());
            userDomainProvider.provideUpUserDomainStore().updateUserInfo(result.getExtraData());

            // Example: if the success event was already notified and the fetched user equals the
            // stored one, both terms are false and no event is sent. A first refresh, or a changed
            // user, sends it.
            boolean isUserRefreshSuccess = !userDomainProvider.provideEventManager().isNotified(Event.NOTIFY_REFRESH_USER_SUCCESS) ||
                    !userEqual;

            if (isUserRefreshSuccess) {
                userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_SUCCESS);
            }
        } else {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_FAILED);
        }
        return super.onSuccess(result);
    }

    @Override
    protected void notUserCenterTokenError() {
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_FAILED);
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

}
