/*
 * Sends an invitation to join a family to the given mobile number through the family data source.
 * No onSuccess override is present, so a successful result leaves the local store untouched and is
 * handled only by the base Operator.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class InviteFamilyMemberOp extends Operator<String> {

    public static final String OP_KEY = "op-invite_family_member";

    /**
     * Pairs the family id with the mobile number to invite; both are passed on unchanged.
     */
    public static class Args implements OperatorArgs { // 暂时没有校验

        public final String familyId;
        public final String mobile;

        public Args(String familyId, String mobile) {
            this.familyId = familyId;
            this.mobile = mobile;
        }
    }

    public InviteFamilyMemberOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args) operatorArgs;
        return userDomainProvider.provideFamilyDataSource().inviteFamilyMember(args.familyId, args.mobile);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }
}
