/*
 * Answers searchDeviceResListForResource by building a device search condition from six string
 * arguments and running a synchronous search on the resource manager. Only type and, for networked
 * devices, typeId are validated. model, prodNo and deviceType pass through unchecked. The found
 * list is converted to a JSON array and sent as the reply.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * Input: type,model,typeId,prodNo,deviceType,deviceNetType
 * <p>
 * See {@link UpResourceManager#searchDeviceResList(UpResourceCondition.DeviceCondition)}
 */
public class UpSearchDeviceResListAction extends UpResourcePluginAction {

    public static final String ACTION = "searchDeviceResListForResource";

    public UpSearchDeviceResListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpSearchDeviceResListAction execute arguments  = " + args);

        String type = JsonUtil.optString(args, "type");
        String model = JsonUtil.optString(args, "model");
        String typeId = JsonUtil.optString(args, "typeId");
        String prodNo = JsonUtil.optString(args, "prodNo");
        String deviceType = JsonUtil.optString(args, "deviceType");

        // The comparison below is called on deviceNetType itself, so it relies on optString
        // returning a string here.
        String deviceNetType = JsonUtil.optString(args, "deviceNetType");

        // For example, deviceNetType "nonNetDevice" with an empty typeId passes this step, while
        // an empty deviceNetType with an empty typeId is rejected.
        if (!deviceNetType.equals(NON_NET_DEVICE)) {//typeId is only required for networked devices
            if (UpBaseHelper.isBlank(typeId)) {
                invokeIllegalArgument();
                return;
            }
        }
        // The type check runs after the typeId check but before fromText, so an invalid type never
        // reaches the condition.
        if (UpResourcePluginHelper.isInvalidDeviceResType(type)) {
            invokeIllegalArgument();
            return;
        }

        UpResourceCondition.DeviceCondition condition = new UpResourceCondition.DeviceCondition(
                UpResourceType.fromText(type), model, typeId, prodNo,
                deviceType, deviceNetType);

        UpResourceManager resourceManager = UpPluginResourceManager.getInstance().getResourceManager();

        // The search returns synchronously, so the reply is sent within execute. Whatever list
        // comes back, empty or not, goes out as a success unless its conversion throws, which
        // yields UNKNOWN.
        List<UpResourceInfo> resourceInfos = resourceManager.searchDeviceResList(condition);

        invokeResInfoListSuccess(resourceInfos);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
