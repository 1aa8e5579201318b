/*
 * Fetches the user's info through uHomeSearchUserInfo and hands it to the callback; unlike
 * SearchUserInfoOp, it does not update the store or send events.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

import io.reactivex.Observable;

public class UhomeUserInfoOp extends UserCenterOp<UserInfo> {

    public static final String OP_KEY = "op-uhome_search_use_info";

    private UserInfoArgs userInfoArgs;

    public UhomeUserInfoOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<UserInfo>> createOperation(OperatorArgs args) {
        return userDomainProvider.provideUserDataSource().uHomeSearchUserInfo();
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }
}
