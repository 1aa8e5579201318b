/*
 * Fetches the user's address list, saves it in the domain store on success, and announces the
 * outcome with a success or failure event.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;

import io.reactivex.Observable;

import java.util.List;

public class SearchAddressListOp extends UserCenterOp<List<UserAddr>> {

    public static final String OP_KEY = "op-search_address_list";


    public SearchAddressListOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }


    @Override
    public Observable<UpBaseResult<List<UserAddr>>> createOperation(OperatorArgs args) {
        return userDomainProvider.provideUserDataSource().searchAddressList();
    }


    @Override
    protected boolean onSuccess(UpBaseResult<List<UserAddr>> result) {
        // An unsuccessful result still arrives here, so the failure event is sent on this path as
        // well as for thrown errors.
        if (result.isSuccessful()) {
            userDomainProvider.provideUpUserDomainStore().updateAddressList(result.getExtraData());
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_ADDRESS_LIST_SUCCESS);
        } else {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_ADDRESS_LIST_FAILED);
        }
        return super.onSuccess(result);
    }

    @Override
    protected void notUserCenterTokenError() {
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_ADDRESS_LIST_FAILED);
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }

}
