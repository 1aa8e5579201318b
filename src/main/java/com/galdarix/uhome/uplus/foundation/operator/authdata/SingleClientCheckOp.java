/*
 * Uploads a login record for the stored user and checks whether the account's last login came from
 * another client. It reads the access token and uHome user id from the stored auth data and passes
 * them to the user data source. After a successful result with a non-blank client id, it stores
 * that last-login info and compares its client id with the client id in the domain settings. If
 * the two differ, it clears the stored user data and then sends NOTIFY_LOG_IN_ELSEWHERE.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;

import io.reactivex.Observable;

public class SingleClientCheckOp extends Operator<LastLoginInfo> {

    public static final String OP_KEY = "op-single_client_check";

    public SingleClientCheckOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    @Override
    public Observable<UpBaseResult<LastLoginInfo>> createOperation(OperatorArgs args) {
        // The operator args are ignored; both values come from the stored auth data at the time
        // the operation is created.
        String access_token = userDomainProvider.provideUpUserDomainStore().getAuthData().getAccessToken();
        String uHomeUserId = userDomainProvider.provideUpUserDomainStore().getAuthData().getUHomeUserId();
        return userDomainProvider.provideUserDataSource().uploadLoginRecord(uHomeUserId, access_token);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<LastLoginInfo> result) {
        LastLoginInfo lastLoginInfo = result.getExtraData();
        UpUserDomainLog.logger().debug("SingleClientCheckOp  onSuccess:{}", result);
        // Failed results, a null payload and a blank client id all skip the store write and the
        // client comparison.
        if (result.isSuccessful() && lastLoginInfo != null && UpBaseHelper.isNotBlank(lastLoginInfo.getClientId())) {
            userDomainProvider.provideUpUserDomainStore().setLastLoginInfo(lastLoginInfo);
            String currentId = userDomainProvider.provideUpUseDomain().getSettings().getClientId();
            UpUserDomainLog.logger().debug("SingleClientCheckOp  currentId:{}", currentId);
            // For example, a current id of "A" and a last-login id of "B" clears user data and
            // sends the event, while "A" and "A" only stores the last-login info.
            if (!UpBaseHelper.equals(currentId, lastLoginInfo.getClientId())) {
                userDomainProvider.provideUpUserDomainStore().clearUserData();
                userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_LOG_IN_ELSEWHERE);
            }
        }
        // Reached on every path, so the result goes to the base class whether or not any check
        // ran.
        return super.onSuccess(result);


    }

}
