/*
 * Fetches the list of the user's terminals, stores it in the domain store when the result
 * succeeds, and sends a success or failure event either way.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;

import io.reactivex.Observable;

import java.util.List;

public class SearchTerminalListOp extends UserCenterOp<List<UserTerm>> {

    public static final String OP_KEY = "op-search_terminal_list";


    public SearchTerminalListOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<List<UserTerm>>> createOperation(OperatorArgs args) {

        return userDomainProvider.provideUserDataSource().searchTerminalList();
    }

    @Override
    protected boolean onSuccess(UpBaseResult<List<UserTerm>> result) {
        // The failure event covers results that come back unsuccessful; notUserCenterTokenError
        // below covers thrown errors other than token errors.
        if (result.isSuccessful()) {
            userDomainProvider.provideUpUserDomainStore().updateUserTermList(result.getExtraData());
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_TERMINAL_LIST_SUCCESS);
        } else {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_TERMINAL_LIST_FAILED);
        }
        return super.onSuccess(result);
    }

    @Override
    protected void notUserCenterTokenError() {
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_TERMINAL_LIST_FAILED);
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
