/*
 * Handles a request to rename one of the current user's devices. It requires non-blank deviceId
 * and deviceName, looks the device up on the user rather than on a family, and calls
 * Device.modifyDeviceName, forwarding its result through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

public class UpdateDeviceNameAction extends FamilyPluginBaseAction {

    public static final String ACTION = "updateDeviceNameForFamily";

    public UpdateDeviceNameAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    /**
     * Unlike the other actions, this override declares throws Exception, so anything calling
     * execute through this class must handle a checked exception.
     */
    @Override
    public void execute(UpUserDomain upUserDomain, JSONObject jsonObject) throws Exception {
        String deviceId = JsonUtil.optString(jsonObject, "deviceId");
        String deviceName = JsonUtil.optString(jsonObject, "deviceName");
        // A blank name is rejected along with a blank id, so this action cannot clear a device's
        // name.
        if (UpBaseHelper.isBlank(deviceId) || UpBaseHelper.isBlank(deviceName)) {
            invokeIllegalArgument(jsonObject);
            return;
        }

        // No family id is involved. A device not found on the user reports device-not-exists, and
        // the rename is skipped.
        Device device = upUserDomain.getUser().getDeviceById(deviceId);
        if (device == null) {
            invokeDeviceNotExists();
            return;
        }

        device.modifyDeviceName(deviceName, upBaseResult -> invokeBaseResult(upBaseResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
