/*
 * Answers the requestNormalResListForResource call by reading a name and a type from the JSON
 * arguments and rejecting an empty name or an invalid type. Otherwise it asks the resource manager
 * for matching resources. That request replies through a callback, so execute returns before any
 * result is sent. The callback forwards the outcome to invokeResResultList in the base class,
 * which converts a successful list to JSON or reports NOT_EXIST.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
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

/**
 * Input: name,type
 * output: list of UpResourceInfo information
 */
public class UpRequestNormalResListAction extends UpResourcePluginAction {

    public static final String ACTION = "requestNormalResListForResource";

    public UpRequestNormalResListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpRequestNormalResListAction execute arguments  = " + args);

        // Missing keys come back from optString however JsonUtil handles them, and the check below
        // treats an empty name like a missing one.
        String type = JsonUtil.optString(args, "type");
        String name = JsonUtil.optString(args, "name");

        // Both checks run before the resource manager is touched, so bad input always gets an
        // ILLEGAL_ARGUMENT reply and no request is started.
        if (TextUtils.isEmpty(name) || UpResourcePluginHelper.isInvalidNormalResType(type)) {
            invokeIllegalArgument();
            return;
        }

        // The type text is turned into an UpResourceType here, which is why the check above must
        // reject text the helper considers invalid first.
        UpPluginResourceManager.getInstance().getResourceManager().requestNormalResList(
                UpResourceType.fromText(type), name, new UpResourceListCallback() {
                    @Override
                    public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                    // Every failure maps to NOT_EXIST, including a null result and errors that are
                    // not about a missing resource. A successful result has its extra data cast to
                    // a list and converted by invokeResInfoListSuccess.
                    invokeResResultList(result, UpResPluginErrors.ExtraCode.NOT_EXIST, UpResPluginErrors.ExtraInfo.NOT_EXIST);
                    }
                }, false);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
