/*
 * Handles a request to add a floor to one of the current user's families. It reads the family id
 * and the floor fields from the JSON request, and rejects the request when familyId or
 * floorOrderId is blank. It then builds FloorArgs from the fields, finds the family on the user,
 * and passes the args to Family.createFloor, whose result is reported through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.floor;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

public class CreateFamilyFloorAction extends FamilyPluginBaseAction {

    public static final String ACTION = "createFamilyFloorForFamily";

    public CreateFamilyFloorAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain upUserDomain, JSONObject jsonObject) {
        String familyId = JsonUtil.optString(jsonObject, "familyId");
        String floorOrderId = JsonUtil.optString(jsonObject, "floorOrderId");
        // Only familyId and floorOrderId are required. Label, logo, name and picture are read
        // afterwards and copied into the args as read, even when blank.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(floorOrderId)) {
            invokeIllegalArgument(jsonObject);
            return;
        }
        String floorLabel = JsonUtil.optString(jsonObject, "floorLabel");
        String floorLogo = JsonUtil.optString(jsonObject, "floorLogo");
        String floorName = JsonUtil.optString(jsonObject, "floorName");
        String floorPicture = JsonUtil.optString(jsonObject, "floorPicture");

        FloorArgs floorArgs = new FloorArgs();
        floorArgs.setFloorLabel(floorLabel);
        floorArgs.setFloorLogo(floorLogo);
        floorArgs.setFloorName(floorName);
        floorArgs.setFloorPicture(floorPicture);
        floorArgs.setFloorOrderId(floorOrderId);

        // The family is resolved only after the args are built. A familyId not found among the
        // user's families ends with the family-not-exists outcome, and createFloor is not called.
        Family family = upUserDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        // The lambda forwards whatever result createFloor hands back to invokeBaseResult, so
        // success and failure both reach the caller by the same route.
        family.createFloor(floorArgs, upBaseResult -> invokeBaseResult(upBaseResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
