/*
 * Serves a request for a device resource. Device identifiers from the JSON arguments are collected
 * into a device condition, and the shared resource manager is asked to fetch a matching resource
 * using a type-matching selector, a result callback and a listener. A type id is required unless
 * the device is marked nonNetDevice, and the resource type must pass the helper's device-type
 * check. The bridge call is answered with success once the request is submitted, and the requested
 * type stays in a field for the inner selector to read.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.model.TaskResult;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import java.util.List;

import org.json.JSONObject;

public class UpGetDeviceResAction extends UpResourcePluginAction {
    public static final String ACTION = "getDeviceResForResource";

    /**
     * Kept as fields so DeviceResSelector can read the type after execute returns; typeId is
     * stored alongside it, but the selector compares only type.
     */
    private String type;
    private String typeId;

    public UpGetDeviceResAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpGetDeviceResAction execute arguments  = " + args);
        type = JsonUtil.optString(args, "type");
        String model = JsonUtil.optString(args, "model");
        typeId = JsonUtil.optString(args, "typeId");
        String prodNo = JsonUtil.optString(args, "prodNo");
        String deviceType = JsonUtil.optString(args, "deviceType");
        String deviceNetType = JsonUtil.optString(args, "deviceNetType");

        // Only the exact string nonNetDevice skips the typeId requirement. For example,
        // deviceNetType "netDevice" with an empty typeId is rejected here, before the type is
        // checked.
        if (!deviceNetType.equals("nonNetDevice") && UpBaseHelper.isBlank(typeId)) {
            invokeIllegalArgument();
            return;
        }

        if (TextUtils.isEmpty(type) || UpResourcePluginHelper.isInvalidDeviceResType(type)) {
            invokeIllegalArgument();
        } else {
            TaskResult result = new TaskResult();
            UpResourceCondition.DeviceCondition condition =
                    new UpResourceCondition.DeviceCondition(UpResourceType.fromText(type), model, typeId, prodNo, deviceType, deviceNetType);
            UpPluginResourceManager.getInstance()
                    .getResourceManager()
                    .getDeviceResource(condition, new DeviceResSelector(), getResourceCallback(result), createListener());
            onResult(createSuccessResult(null));
        }
    }

    /**
     * Returns the first resource whose type equals the requested type, ignoring model, typeId and
     * the other condition fields. It returns null for a null or empty list, or when nothing
     * matches.
     */
    class DeviceResSelector implements UpResourceSelector {
        @Override
        public UpResourceInfo selectFrom(List<UpResourceInfo> resourceList) {
            if (resourceList != null && !resourceList.isEmpty()) {
                for (UpResourceInfo resourceInfo : resourceList) {
                    String resType = resourceInfo.getType();
                    if (resType != null && resType.equals(type)) {
                        return resourceInfo;
                    }
                }
            }
            return null;
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
