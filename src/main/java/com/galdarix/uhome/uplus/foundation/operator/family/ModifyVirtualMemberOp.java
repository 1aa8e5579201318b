/*
 * Updates a virtual family member on the server and, on success, copies the new avatar, nick name
 * and birthday into the cached member's info before saving the family. The arguments arrive as
 * VirtualMemberArgs, whose argument map supplies the family id, the virtual member id and the new
 * values. createOperation keeps the arguments in a field that onSuccess later reads, so the
 * operation must be created before its success is handled.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.impl.MemberInfoImpl;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;

import io.reactivex.Observable;

import java.util.Map;

public class ModifyVirtualMemberOp extends Operator<String> {

    public static final String OP_KEY = "op-modify_virtual_member";

    /**
     * Set only in createOperation; until then it is null, and updateVirtualMember returns without
     * doing anything.
     */
    private VirtualMemberArgs virtualMemberArgs;

    public ModifyVirtualMemberOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        virtualMemberArgs = (VirtualMemberArgs)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().modifyVirtualMember(virtualMemberArgs);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        if (result.isSuccessful()) {
            updateVirtualMember(virtualMemberArgs);
        }
        return super.onSuccess(result);
    }

    private void updateVirtualMember(VirtualMemberArgs memberArgs) {
        if (memberArgs == null) return;

        Map<String, String> argMap = memberArgs.getArgMap();
        String familyId = argMap.get("arg-virtual-family-id");
        Family family = userDomainProvider.provideUpUserDomainStore().getFamilyById(familyId);

        // An unknown family is logged as a warning and ends the cache update; the server change
        // has already succeeded by this point.
        if (family == null) {
            UpUserDomainLog.logger().warn("updateVirtualMember, no found family.");
            return;
        }

        String virtualId = argMap.get("arg-virtual-id");

        // The virtual id from the map is the member key passed to getFamilyMemberByUcUserId.
        FamilyMember member = userDomainProvider.provideUpUserDomainStore().getFamilyMemberByUcUserId(familyId, virtualId);

        if (member != null) {
            // The member info must be a MemberInfoImpl for its setters to be reached, and the
            // family info is saved only when both member and info are present.
            MemberInfoImpl impl = (MemberInfoImpl)member.getMemberInfo();
            if (impl != null) {
                // Each value is read from its own key and passed to stringParamReplace together
                // with the matching setter.
                stringParamReplace(argMap.get("arg-virtual-avatar-url"), impl::setAvatar);
                stringParamReplace(argMap.get("arg-virtual-nick-name"), impl::setName);
                stringParamReplace(argMap.get("arg-virtual-birthday"), impl::setBirthday);

                // 更新缓存
                userDomainProvider.provideUpUserDomainStore().updateCachedFamilyInfo(family.getInfo());
            }
        }
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }
}
