/*
 * Handles a request from an admin to remove one member from a family. It requires non-blank
 * familyId and userId and finds the family on the current user. It then resolves the member by id
 * through FamilyPluginHelper.getMemberById and passes that member to Family.adminDeleteMember,
 * forwarding the result through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONObject;

public class DeleteMemberAsAdminAction extends FamilyPluginBaseAction {

    public static final String ACTION = "adminDeleteMemberForFamily";

    public DeleteMemberAsAdminAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain upUserDomain, JSONObject jsonObject) {
        String familyId = JsonUtil.optString(jsonObject, "familyId");
        String userId = JsonUtil.optString(jsonObject, "userId");
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(userId)) {
            invokeIllegalArgument(jsonObject);
            return;
        }

        // The family check must come first because the member lookup needs a family to search in.
        Family family = upUserDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        // Unlike the exit and admin-change actions, this call takes a member object rather than
        // the raw user id, so the id is resolved within this particular family before the domain
        // call.
        family.adminDeleteMember(FamilyPluginHelper.getMemberById(family, userId),
                upBaseResult -> invokeBaseResult(upBaseResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
