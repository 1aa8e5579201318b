/*
 * Makes the given family the current one. It reads the family id from Args and sends
 * NOTIFY_CURRENT_FAMILY_CHANGED through the provider's event manager. It logs the change and
 * returns the family data source's setCurrentFamily observable as the operation's result.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class SetCurrentFamilyOp extends Operator<String> {

    public static final String OP_KEY = "op-set_current_family";

    public SetCurrentFamilyOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        // The args are cast without a check, so callers must pass this class's Args. The event
        // goes out while the operation is being built, before setCurrentFamily is called and
        // whatever its outcome.
        Args op = (Args) args;
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_CURRENT_FAMILY_CHANGED);
        UpUserDomainLog.logger().debug("SetCurrentFamilyOp createOperation notifyCurrentFamilyChanged!");
        return userDomainProvider.provideFamilyDataSource().setCurrentFamily(op.familyId);
    }

    public static class Args implements OperatorArgs {
        public final String familyId;
        public Args(String familyId) {
            this.familyId = familyId;
        }
    }
}
