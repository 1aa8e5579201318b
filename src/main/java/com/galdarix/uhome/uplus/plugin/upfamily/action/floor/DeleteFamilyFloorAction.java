/*
 * Handles a request to remove a floor from one of the current user's families. It requires
 * non-blank familyId and floorId, looks the family up on the user, and hands the floor id to
 * Family.deleteFloor, forwarding its result through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.floor;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

public class DeleteFamilyFloorAction extends FamilyPluginBaseAction {

    public static final String ACTION = "deleteFamilyFloorForFamily";

    public DeleteFamilyFloorAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain upUserDomain, JSONObject jsonObject) {
        String familyId = JsonUtil.optString(jsonObject, "familyId");
        String floorId = JsonUtil.optString(jsonObject, "floorId");
        // Arguments are checked before any lookup, so a blank id reports an illegal argument
        // rather than a missing family.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(floorId)) {
            invokeIllegalArgument(jsonObject);
            return;
        }
        Family family = upUserDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        // Unlike the edit action, this one passes the floor id on without first looking the floor
        // up within the family.
        family.deleteFloor(floorId, upBaseResult -> invokeBaseResult(upBaseResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
