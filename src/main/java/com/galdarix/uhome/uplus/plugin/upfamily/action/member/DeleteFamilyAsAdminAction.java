/*
 * Handles a request from an admin to delete a whole family. Only familyId is read. The family is
 * found among the current user's families, and Family.deleteFamilyAsAdmin is called with a
 * callback that forwards its result through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

public class DeleteFamilyAsAdminAction extends FamilyPluginBaseAction {

    public static final String ACTION = "deleteFamilyAsAdminForFamily";

    public DeleteFamilyAsAdminAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain upUserDomain, JSONObject jsonObject) {
        String familyId = JsonUtil.optString(jsonObject, "familyId");
        // A blank familyId is reported as an illegal argument, with the request object itself
        // passed along.
        if (UpBaseHelper.isBlank(familyId)) {
            invokeIllegalArgument(jsonObject);
            return;
        }

        Family family = upUserDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        // Unlike the other member actions, no user id is sent; the domain call takes only the
        // result callback.
        family.deleteFamilyAsAdmin(upBaseResult -> invokeBaseResult(upBaseResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
