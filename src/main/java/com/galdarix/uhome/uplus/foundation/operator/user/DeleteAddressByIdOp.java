/*
 * Deletes a user address by id through the user data source. On success it removes the address
 * from the local store, then sends NOTIFY_REFRESH_USER_SUCCESS followed by
 * OPERATE_REFRESH_ADDRESS_LIST. The id travels from createOperation to onSuccess through a field.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class DeleteAddressByIdOp extends UserCenterOp<String> {

    public static final String OP_KEY = "op-delete_address_by_id";

    /**
     * Set in createOperation and read in onSuccess, so an instance holds the id of its latest
     * operation; it stays null until createOperation runs.
     */
    private String addressId;

    public DeleteAddressByIdOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        this.addressId = ((Args) args).addressId;
        return userDomainProvider.provideUserDataSource().deleteAddressById(this.addressId);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        if (result.isSuccessful()) {
            // The store is updated before the events go out, so listeners see the address already
            // removed.
            userDomainProvider.provideUpUserDomainStore().removeAddressById(this.addressId);
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_SUCCESS);
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_ADDRESS_LIST);
        }
        return super.onSuccess(result);
    }

    public static class Args implements OperatorArgs {
        public final String addressId;

        public Args(String addressId) {
            this.addressId = addressId;
        }
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }
}
