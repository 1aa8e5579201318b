/*
 * Handles the "familyRemoveRoomForFamily" call, deleting a room from a family. execute requires
 * non-blank familyId and roomId and checks that the family exists on the current user. The room is
 * looked up by id within that family and passed to Family.deleteRoom. Whatever result deleteRoom
 * reports is forwarded through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.room;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONObject;

/**
 * 删除房间
 */
public class RemoveFamilyRoomAction extends FamilyPluginBaseAction {
    public static final String ACTION = "familyRemoveRoomForFamily";

    public RemoveFamilyRoomAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject paramJson) {
        String familyId = JsonUtil.optString(paramJson, "familyId");
        String roomId = JsonUtil.optString(paramJson, "roomId");
        // Both ids must be non-blank, or the call goes to invokeIllegalArgument.
        if (!UpBaseHelper.isBlank(familyId) && !UpBaseHelper.isBlank(roomId)) {
            Family family = userDomain.getUser().getFamilyById(familyId);
            if (family == null) {
                invokeFamilyNotExists();
                return;
            }
            // The room is looked up only among this family's rooms, so a roomId from another
            // family does not resolve here.
            Room destroyRoom = FamilyPluginHelper.getRoomById(family, roomId);
            family.deleteRoom(destroyRoom, result -> invokeBaseResult(result));
        } else {
            invokeIllegalArgument(paramJson);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
