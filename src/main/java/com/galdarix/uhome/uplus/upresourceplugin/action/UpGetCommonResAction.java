/*
 * Serves a request for a common resource identified by type and name. Once both are validated, it
 * asks the shared resource manager for the resource and passes a selector, a result callback and a
 * listener. The arguments are kept in instance fields so that the inner selector can match against
 * them when the manager calls it later. The bridge call is answered with success as soon as the
 * request is submitted; anything later reaches the caller only through the callback and listener
 * handed to the manager.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.model.TaskResult;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import java.util.List;

import org.json.JSONObject;

public class UpGetCommonResAction extends UpResourcePluginAction {
    public static final String ACTION = "getCommonResForResource";

    /**
     * Set by execute and read later by NormalResSelector, so the selector sees whatever values the
     * latest execute stored.
     */
    private String type;
    private String name;

    public UpGetCommonResAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpGetCommonResAction execute arguments  = " + args);
        type = JsonUtil.optString(args, "type");
        name = JsonUtil.optString(args, "name");
        // The type must also pass the helper's normal-resource type check; being non-empty is not
        // enough.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type) || UpResourcePluginHelper.isInvalidNormalResType(type)) {
            invokeIllegalArgument();
        } else {
            TaskResult result = new TaskResult();
            UpPluginResourceManager.getInstance().getResourceManager().getCommonResource(UpResourceType.fromText(type),
                    name, new NormalResSelector(), getResourceCallback(result), createListener());
            onResult(createSuccessResult(null));
        }
    }

    /**
     * Picks the first entry whose type and name both exactly equal the requested ones. It returns
     * null for a null or empty list, or when nothing matches.
     */
    class NormalResSelector implements UpResourceSelector {
        @Override
        public UpResourceInfo selectFrom(List<UpResourceInfo> resourceList) {
            if (resourceList != null && !resourceList.isEmpty()) {
                for (UpResourceInfo resourceInfo : resourceList) {
                    String resType = resourceInfo.getType();
                    String resName = resourceInfo.getName();
                    if (resType != null && resType.equals(type) && !TextUtils.isEmpty(resName)
                            && resName.equals(name)) {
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
