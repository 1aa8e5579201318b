/*
 * Refreshes the user's profile, family list and device list together. On subscription it starts
 * three operations through the operator manager and gives each a callback from one shared
 * UpUserUpdateCallback. That object also holds the emitter, so whatever it emits becomes this
 * operation's result. onSuccess then sends a completed or failed event according to that result
 * before passing the result on.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RefreshUserOp extends Operator<User> {

    public static final String OP_KEY = "op-refresh_user";

    public RefreshUserOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<User>> createOperation(OperatorArgs operatorArgs) {
        // Observable.create defers the work until subscription and runs it again for each
        // subscriber.
        return Observable.create(new ObservableOnSubscribe<UpBaseResult<User>>() {
            @Override
            public void subscribe(ObservableEmitter<UpBaseResult<User>> emitter) throws Exception {
                UpUserDomainLog.logger().info("RefreshUserOp createOperation------" + Thread.currentThread().getName());

                // One callback object serves all three operations, and only it receives the
                // emitter; nothing in this method emits directly.
                UpUserUpdateCallback callback = new UpUserUpdateCallback(RefreshUserOp.this.userDomainProvider.provideUpUseDomain(), emitter);

                // The three operations are started one after another without waiting for each
                // other, and each gets null arguments.
                OperatorManager.operate(
                        RefreshUserOp.this.userDomainProvider.provideOperatorManager(),
                        "op-search_user_info",
                        null,
                        callback.userCallback
                );
                OperatorManager.operate(
                        RefreshUserOp.this.userDomainProvider.provideOperatorManager(),
                        "op-refresh_family_list",
                        null,
                        callback.familyListCallback
                );
                OperatorManager.operate(
                        RefreshUserOp.this.userDomainProvider.provideOperatorManager(),
                        "op-refresh_device_list",
                        null,
                        callback.deviceListCallback
                );
            }
        });
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<User> result) {
        UpUserDomainLog.logger().debug("tryUpdateData end <-- {}", result);

        boolean isOk = result.isSuccessful();

        UpUserDomainLog.logger().debug("tryUpdateData: notify update data refreshed. {}", isOk);
        // The event depends only on isSuccessful of the emitted result; super.onSuccess is called
        // in both cases.
        if (isOk) {
            this.userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_COMPLETED);
        } else {
            this.userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAILED);
        }
        return super.onSuccess(result);
    }

}
