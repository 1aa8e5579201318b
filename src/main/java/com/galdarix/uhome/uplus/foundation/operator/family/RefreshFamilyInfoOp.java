/*
 * Refreshes one family's info from the family data source and caches it in the user domain store.
 * createOperation turns the raw info result into a FamilyImpl bound to the operator manager and
 * the store, keeping the result's codes. onSuccess writes that info to the store only when the
 * result succeeded and carries info.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.impl.FamilyImpl;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.OperatorCheckEqualsArgs;

import io.reactivex.Observable;

public class RefreshFamilyInfoOp extends Operator<Family> {

    public static final String OP_KEY = "op-refresh_family_info";

    public static class Args extends OperatorCheckEqualsArgs {

        public final String familyId;

        public Args(String familyId) {
            this.familyId = familyId;
        }

        /**
         * Two Args are equal when their family ids match through UpBaseHelper.equals. The other
         * Args must be of this type, or the cast throws ClassCastException.
         */
        @Override
        protected boolean checkEquals(OperatorArgs operatorArgs) {
            Args a = (Args) operatorArgs;
            return UpBaseHelper.equals(a.familyId, this.familyId);
        }
    }

    public RefreshFamilyInfoOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<Family>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args) operatorArgs;
        return userDomainProvider.provideFamilyDataSource()
                .refreshFamilyInfo(args.familyId).map(r -> {
            UpBaseResult<Family> result;
            //和RefreshFamilyList里做的差不多
            if(r.isSuccessful()) {
                // On success the info in the extra data is wrapped in a new FamilyImpl, and the
                // error code, extra code and extra info pass through unchanged.
                Family family = new FamilyImpl(userDomainProvider.provideOperatorManager(),
                        userDomainProvider.provideUpUserDomainStore());
                ((FamilyImpl) family).setInfo(r.getExtraData());
                result = new UpBaseResult<>(r.getErrorCode(), family, r.getExtraCode(), r.getExtraInfo());
            } else {
                // A failed refresh keeps the error and extra codes but carries no family, so
                // onSuccess leaves the store alone.
                result = new UpBaseResult(r.getErrorCode(), null, r.getExtraCode(), r.getExtraInfo());
            }
            return result;
        });
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<Family> result) {
        if(result.isSuccessful()) {
            Family family = result.getExtraData();
            // Both checks guard the store: a missing family, or one without info, leaves the
            // cached info untouched.
            if(family != null && family.getInfo() != null) {
                userDomainProvider.provideUpUserDomainStore().updateFamilyInfo(family.getInfo());
            }
        }
        return super.onSuccess(result);
    }
}
