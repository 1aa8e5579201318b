/*
 * Creates a user address by handing the UserAddrArgs straight to the user data source. On a
 * successful result it sends OPERATE_REFRESH_ADDRESS_LIST; the local store is not changed here.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;

import io.reactivex.Observable;

public class CreateAddressOp extends UserCenterOp<String> {

    public static final String OP_KEY = "op-create_address";

    public CreateAddressOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        // Callers must pass a UserAddrArgs; the cast fails for any other OperatorArgs.
        return userDomainProvider.provideUserDataSource().createAddress((UserAddrArgs) args);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        // An unsuccessful result sends nothing but still reaches the base handler.
        if (result.isSuccessful()) {
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_ADDRESS_LIST);
        }
        return super.onSuccess(result);
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }
}
