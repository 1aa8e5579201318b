/*
 * Handles the "moveDevicesToOtherRoomForFamily" call, moving a set of a family's devices into one
 * target room. execute validates familyId, newRoomId and a non-empty deviceIds array. It then
 * resolves the family from the user and the target room from that family. The JSON device ids are
 * mapped to the family's device objects before Family.moveDevicesToRoom is called. The callback
 * result is forwarded unchanged through invokeBaseResult.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表移动到新房间
 */
public class MoveDevicesToOtherRoomAction extends FamilyPluginBaseAction {
    public static final String ACTION = "moveDevicesToOtherRoomForFamily";

    public MoveDevicesToOtherRoomAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject paramJson) throws Exception {
        String familyId = JsonUtil.optString(paramJson, "familyId");
        String newRoomId = JsonUtil.optString(paramJson, "newRoomId");
        JSONArray deviceIdsJson = null;
        // With org.json, getJSONArray throws when the key is missing or is not an array. Catching
        // it leaves deviceIdsJson null, so the check below reports an illegal argument instead of
        // the exception escaping execute.
        try {
            deviceIdsJson = paramJson.getJSONArray("deviceIds");
        } catch (JSONException e) {
            FamilyPluginLogger.logger().error("action = {}, JSONException = {}", getAction(), e.toString());
        }

        // An empty array, length 0, is rejected the same way as a missing one.
        if (!UpBaseHelper.isBlank(familyId) && !UpBaseHelper.isBlank(newRoomId) && deviceIdsJson != null && deviceIdsJson.length() != 0) {
            Family family = userDomain.getUser().getFamilyById(familyId);
            if (family == null) {
                invokeFamilyNotExists();
                return;
            }
            // The target room must belong to this family; otherwise the call ends with the
            // room-not-exists result.
            Room newRoom = FamilyPluginHelper.getRoomById(family, newRoomId);
            if (newRoom == null) {
                invokeRoomNotExists();
                return;
            }
            // The ids are first read out of the JSON array and then resolved against the family's
            // own device list by FamilyPluginHelper.
            family.moveDevicesToRoom(newRoom,
                    FamilyPluginHelper.getFamilyDeviceList(family, FamilyPluginHelper.getDeviceIds(deviceIdsJson)),
                    result -> invokeBaseResult(result));
        } else {
            invokeIllegalArgument(paramJson);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
