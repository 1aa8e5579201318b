/*
 * Asks the shared resource manager to request the list of resources that fit a device description,
 * and relays the answer to the caller. Device identifiers from the JSON arguments become a device
 * condition. A type id is required unless deviceNetType is nonNetDevice, and the type must pass
 * the helper's device-type check. The reply is sent only from the list callback, which hands the
 * manager's result to invokeResResultList with the NOT_EXIST code and info.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceListCallback;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.model.UpResPluginErrors;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import java.util.List;

import org.json.JSONObject;

public class UpRequestDeviceResListAction extends UpResourcePluginAction {
    public static final String ACTION = "requestDeviceResListForResource";

    public UpRequestDeviceResListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpRequestDeviceResListAction execute arguments  = " + args);
        String type = JsonUtil.optString(args, "type");
        String model = JsonUtil.optString(args, "model");
        String typeId = JsonUtil.optString(args, "typeId");
        String prodNo = JsonUtil.optString(args, "prodNo");
        String deviceType = JsonUtil.optString(args, "deviceType");
        String deviceNetType = JsonUtil.optString(args, "deviceNetType");

        // The typeId rule is applied before the type check. For example, deviceNetType "" with
        // typeId "" is rejected here whatever the type is, because "" does not equal nonNetDevice.
        if (!deviceNetType.equals("nonNetDevice") && UpBaseHelper.isBlank(typeId)) {
            invokeIllegalArgument();
            return;
        }

        // Type validity rests entirely on isInvalidDeviceResType; no separate empty check is made.
        if (UpResourcePluginHelper.isInvalidDeviceResType(type)) {
            invokeIllegalArgument();
        } else {
            UpResourceCondition.DeviceCondition condition =
                    new UpResourceCondition.DeviceCondition(UpResourceType.fromText(type), model, typeId, prodNo, deviceType, deviceNetType);

            UpPluginResourceManager.getInstance().getResourceManager().requestDeviceResList(condition,
                    new UpResourceListCallback() {
                        // This onResult belongs to the anonymous UpResourceListCallback, so the
                        // call inside it goes to the action's invokeResResultList rather than to
                        // the action's own onResult.
                        @Override
                        public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                            invokeResResultList(result, UpResPluginErrors.ExtraCode.NOT_EXIST,
                                    UpResPluginErrors.ExtraInfo.NOT_EXIST);
                        }
                    }, false);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
