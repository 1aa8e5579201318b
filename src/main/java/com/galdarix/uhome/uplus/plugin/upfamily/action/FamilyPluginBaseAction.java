/*
 * Shared base for the family plugin actions. Its outer execute runs the framework's execute, logs
 * the call, and picks up the user domain from UpFamilyPluginManager. It then hands off to the
 * subclass's execute(domain, json), and any exception that escapes becomes a generic failure
 * result. The protected helpers send fixed failure codes or turn an UpBaseResult into a success or
 * failure result through onResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.UpFamilyPluginManager;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FamilyPluginBaseAction extends UpPluginAction {

    /**
     * Stores the platform so that subclasses can branch on getPluginPlatform, for example Flutter
     * against H5 output.
     */
    public FamilyPluginBaseAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        // Every success from these actions carries code 000000 and the given extra data, which may
        // be null.
        return ResultUtil.createJsonResult("000000", "操作成功", extraData);
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        //调用super
        super.execute(action, arguments, activity);
        //开始执行

        FamilyPluginLogger.logger().info("action = {}, argument = {}", getAction(), arguments);

        // Fetched on each call, so a domain swapped in through setUpUserDomain is seen by the next
        // action run.
        UpUserDomain domain = UpFamilyPluginManager.getInstance().getUserDomain();
        try {
            // Only exceptions thrown synchronously are caught here; errors inside asynchronous
            // callbacks that subclasses register are outside this try.
            execute(domain, arguments);
        } catch (Exception e) {
            FamilyPluginLogger.logger().error("action:{}, error info:{} ", getAction(), e.toString(), e);
            // Code 999999 is sent only for an exception thrown out of the subclass's execute,
            // after it has been logged with its stack trace.
            onResult(createFailureResult("999999", "未知错误"));
        }
    }

    /**
     * Implementations must report the outcome through onResult or one of the invoke helpers; they
     * may throw instead and get the 999999 failure.
     */
    public abstract void execute(UpUserDomain userDomain, JSONObject jsonObject) throws Exception;

    /**
     * Never returns null: a missing key gives a new empty object. A key holding a non-object value
     * makes getJSONObject throw a JSONException, which reaches execute's catch.
     */
    protected JSONObject optJsonObject(JSONObject parent, String name) throws JSONException {
        if (!parent.has(name)) {
            return new JSONObject();
        }
        return parent.getJSONObject(name);
    }

    //invoke result
    //----------------------------------------------------------------------------------------------
    protected void invokeIllegalArgument(JSONObject arguments) {
        // Code 900003; the message embeds the whole argument object's JSON text, so the caller can
        // see what was rejected.
        onResult(createFailureResult("900003",
                String.format("非法参数错误(%s)", arguments.toString())));
    }

    protected void invokeFamilyNotExists() {
        onResult(createFailureResult("110003", "家庭不存在"));
    }

    protected void invokeRoomNotExists() {
        onResult(createFailureResult("110004", "房间不存在"));
    }

    protected void invokeFloorNotExists() {
        onResult(createFailureResult("110008", "楼层不存在"));
    }

    protected void invokeDeviceNotExists() {
        onResult(createFailureResult("110007", "家庭设备不存在"));
    }

    protected void invokeUserNotLogin() {
        onResult(createFailureResult("110001", "用户未登录"));
    }

    protected void invokeUserDataNotReady() {
        onResult(createFailureResult("110002", "用户数据未刷新完成"));
    }

    /**
     * Sends code 000000 with the result's extra data on success; otherwise forwards the result's
     * own code and message unchanged.
     */
    protected void invokeBaseResult(UpBaseResult<?> result) {

        FamilyPluginLogger.logger().info("invokeBaseResult result = {} ", result);

        if (result.isSuccessful()) {
            onResult(createSuccessResult(result.getExtraData()));
        } else {
            invokeFailureResult(result);
        }
    }

    protected void invokeFailureResult(UpBaseResult<?> result) {
        // Passes the domain's extra code and info straight through, so the codes are whatever the
        // user domain reports, not this class's fixed ones.
        onResult(createFailureResult(result.getExtraCode(), result.getExtraInfo()));
    }
}
