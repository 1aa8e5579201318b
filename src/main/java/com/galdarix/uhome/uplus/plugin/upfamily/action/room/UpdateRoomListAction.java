/*
 * Handles the "refreshRoomListForFamily" call, fetching the rooms of one floor of a family.
 * execute requires non-blank familyId and floorId and checks that the family exists on the current
 * user. Family.refreshRoomList is called with true and the floor id. On success, its callback
 * converts the returned room list to JSON with FamilyPluginHelper; on failure, it passes the
 * result to invokeFailureResult.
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
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新房间列表
 */
public class UpdateRoomListAction extends FamilyPluginBaseAction {
    public static final String ACTION = "refreshRoomListForFamily";

    public UpdateRoomListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject paramJson) {
        String familyId = JsonUtil.optString(paramJson, "familyId");
        String floorId = JsonUtil.optString(paramJson, "floorId");
        // The floor id is required here, so a room list is always requested for one floor, not for
        // the whole family.
        if (!UpBaseHelper.isBlank(familyId) && !UpBaseHelper.isBlank(floorId)) {
            Family family = userDomain.getUser().getFamilyById(familyId);
            if (family == null) {
                invokeFamilyNotExists();
                return;
            }
            family.refreshRoomList(true, floorId, result -> {
                if (result.isSuccessful()) {
                    // The refreshed rooms come back as the result's extra data.
                    List<Room> roomList = result.getExtraData();
                    try {
                        // If convertRoomList throws a JSONException, the catch below only logs it,
                        // and this callback then sends no result.
                        onResult(createSuccessResult(FamilyPluginHelper.convertRoomList(roomList)));
                    } catch (JSONException e) {
                        FamilyPluginLogger.logger().error("action = {}, JSONException = {}", getAction(), e.toString());
                    }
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
