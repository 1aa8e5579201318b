/*
 * Handles the "familyAddRoomForFamily" plugin call by creating a room in an existing family.
 * execute reads familyId, roomName and floorId from the JSON parameters and rejects the call if
 * any is blank. It copies those values and the optional fields into a RoomArgs, then looks up the
 * family on the current user. Family.createRoom reports back through a callback, which returns the
 * new room's id on success and hands the result to the shared failure path otherwise.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.room;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增房间
 */
public class AddFamilyRoomAction extends FamilyPluginBaseAction {
    /**
     * Returned by getAction, so this is the name under which the action is matched.
     */
    public static final String ACTION = "familyAddRoomForFamily";

    public AddFamilyRoomAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject paramJson) {
        String familyId = JsonUtil.optString(paramJson, "familyId");
        String roomName = JsonUtil.optString(paramJson, "roomName");
        String roomFloorId = JsonUtil.optString(paramJson, "floorId");  //必传
        // All three required values must be non-blank before anything else is read; a call with,
        // say, an empty roomName goes straight to invokeIllegalArgument and createRoom is never
        // reached.
        if (!UpBaseHelper.isBlank(familyId) && !UpBaseHelper.isBlank(roomName) && !UpBaseHelper.isBlank(roomFloorId)) {
            // The room class, label, logo and picture are optional; they are passed to RoomArgs
            // however JsonUtil.optString returns them.
            String roomType = JsonUtil.optString(paramJson, "roomClass");
            String roomLabel = JsonUtil.optString(paramJson, "roomLabel");
            String roomIcon = JsonUtil.optString(paramJson, "roomLogo");
            String roomBackground = JsonUtil.optString(paramJson, "roomPicture");
            //创建room参数实体
            RoomArgs args = RoomArgs.create();
            args.setName(roomName);
            args.setType(roomType);
            args.setLabel(roomLabel);
            args.setLogo(roomIcon);
            args.setImage(roomBackground);
            args.setFloorId(roomFloorId);

            // The family lookup happens after the arguments are built. An unknown familyId ends
            // the call with the family-not-exists result.
            Family family = userDomain.getUser().getFamilyById(familyId);
            if (family == null) {
                invokeFamilyNotExists();
                return;
            }
            family.createRoom(args, result -> {
                if (result.isSuccessful()) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        // The room id is taken from the result's extra data. A JSONException here
                        // is only logged, and the success result is still sent with whatever
                        // resultJson holds.
                        FamilyPluginHelper.putJsonDefaultEmptyStr(resultJson, "roomId", result.getExtraData());
                    } catch (JSONException e) {
                        FamilyPluginLogger.logger().error("action = {}, JSONException = {}", getAction(), e.toString());
                    }
                    onResult(createSuccessResult(resultJson));
                } else {
                    invokeFailureResult(result);
                }
            });
        } else {
            invokeIllegalArgument(paramJson);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
