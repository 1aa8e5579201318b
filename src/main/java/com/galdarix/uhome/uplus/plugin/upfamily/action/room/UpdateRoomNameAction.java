/*
 * Handles the "updateRoomNameForFamily" call, renaming one room of a family. execute requires
 * non-blank familyId, roomId and roomName and checks that the family exists on the current user.
 * The room is resolved by id within that family, and Family.editRoomName is called with the new
 * name. Its callback result is forwarded through invokeBaseResult.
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
 * 编辑房间名称
 */
public class UpdateRoomNameAction extends FamilyPluginBaseAction {
    public static final String ACTION = "updateRoomNameForFamily";

    public UpdateRoomNameAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject paramJson) {
        String familyId = JsonUtil.optString(paramJson, "familyId");
        String roomId = JsonUtil.optString(paramJson, "roomId");
        String roomName = JsonUtil.optString(paramJson, "roomName");
        // A blank new name is treated like a missing id and goes to invokeIllegalArgument.
        if (!UpBaseHelper.isBlank(familyId) && !UpBaseHelper.isBlank(roomId) && !UpBaseHelper.isBlank(roomName)) {
            Family family = userDomain.getUser().getFamilyById(familyId);
            if (family == null) {
                invokeFamilyNotExists();
                return;
            }
            // The room is searched only among this family's rooms before the rename is requested.
            Room editRoom = FamilyPluginHelper.getRoomById(family, roomId);
            family.editRoomName(editRoom, roomName, result -> invokeBaseResult(result));
        } else {
            invokeIllegalArgument(paramJson);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
