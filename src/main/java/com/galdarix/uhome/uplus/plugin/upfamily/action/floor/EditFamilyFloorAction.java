/*
 * Handles a request to change an existing floor of a family by merging the request's fields over
 * the floor's current values. It requires familyId and floorId, finds the family on the user, and
 * finds the floor within it through FamilyPluginHelper.getFloorInfo. It then builds FloorArgs from
 * that FloorInfo, overwrites each field with the request value where one is given and non-blank,
 * and passes the result to Family.editFloor. Each failed step reports its own outcome and returns
 * before editFloor is called.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.floor;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONObject;

public class EditFamilyFloorAction extends FamilyPluginBaseAction {

    public static final String ACTION = "editFamilyFloorForFamily";

    public EditFamilyFloorAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain upUserDomain, JSONObject jsonObject) {

        String familyId = JsonUtil.optString(jsonObject, "familyId");
        String floorId = JsonUtil.optString(jsonObject, "floorId");
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(floorId)) {
            invokeIllegalArgument(jsonObject);
            return;
        }

        Family family = upUserDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        // The floor must exist in this family before anything is edited, because its current
        // FloorInfo both seeds the args and supplies the fallback values below.
        FloorInfo floorInfo = FamilyPluginHelper.getFloorInfo(family, floorId);
        if (floorInfo == null) {
            invokeFloorNotExists();
            return;
        }

        // Unlike in the create action, all five of these fields are optional here, and any of them
        // may be missing or blank.
        String floorOrderId = JsonUtil.optString(jsonObject, "floorOrderId");
        String floorLabel = JsonUtil.optString(jsonObject, "floorLabel");
        String floorLogo = JsonUtil.optString(jsonObject, "floorLogo");
        String floorName = JsonUtil.optString(jsonObject, "floorName");
        String floorPicture = JsonUtil.optString(jsonObject, "floorPicture");

        // The args are seeded from the stored floor, and the five fields below are then set
        // explicitly.
        FloorArgs floorArgs = FloorArgs.create(floorInfo);
        // Each field takes the request value when it is non-blank and the stored value otherwise,
        // so this action cannot clear a field to blank. For example, a request with floorName
        // "Attic" and an empty floorLabel yields the name "Attic" with the label left as stored.
        floorArgs.setFloorLabel(UpBaseHelper.isNotBlank(floorLabel) ? floorLabel : floorInfo.getFloorLabel());
        floorArgs.setFloorLogo(UpBaseHelper.isNotBlank(floorLogo) ? floorLogo : floorInfo.getFloorLogo());
        floorArgs.setFloorName(UpBaseHelper.isNotBlank(floorName) ? floorName : floorInfo.getFloorName());
        floorArgs.setFloorOrderId(UpBaseHelper.isNotBlank(floorOrderId) ? floorOrderId : floorInfo.getFloorOrderId());
        floorArgs.setFloorPicture(UpBaseHelper.isNotBlank(floorPicture) ? floorPicture : floorInfo.getFloorPicture());

        family.editFloor(floorArgs, upBaseResult -> invokeBaseResult(upBaseResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
