/*
 * Shared base for the resource plugin actions, turning resource-manager results into JSON replies
 * with the plugin's error codes. Subclasses validate arguments, call the manager, and then use one
 * of the invoke helpers or callbacks here to send the outcome. One-shot replies go through
 * onResult. Long-running tasks first reply with a task ID from startTask, and their callback later
 * removes that ID from the helper's task registry when the outcome arrives. getResourceCallback
 * sends the later outcome as a change event, while installResourceCallback sends it through
 * onResult. Both callbacks share the TaskResult given to startTask, which must set the ID the
 * callback later reads.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceException;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.model.TaskResult;
import com.galdarix.uhome.uplus.upresourceplugin.model.UpResPluginErrors;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UpResourcePluginAction<Arguments, ContainerContext> extends UpPluginAction {

    /**
     * Compared against the deviceNetType argument in the device search action. A device with this
     * value may omit typeId.
     */
    public static final String NON_NET_DEVICE = "nonNetDevice";


    /**
     * The platform is passed to the base through setPluginPlatform rather than a super
     * constructor.
     */
    public UpResourcePluginAction(PluginPlatform platform) {
        setPluginPlatform(platform);
    }


    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData data) {
        return ResultUtil.createJsonResult(UpResPluginErrors.ExtraCode.SUCCESS, UpResPluginErrors.ExtraInfo.SUCCESS, data);
    }

    @Override
    protected JSONObject createFailureResult(String errorCode, String errorMsg) {
        return ResultUtil.createJsonResult(errorCode, errorMsg, null);
    }

    /**
     * Used by every action here when argument checks fail, so all of them report bad input with
     * the same ILLEGAL_ARGUMENT pair.
     */
    protected void invokeIllegalArgument() {
        onResult(createFailureResult(UpResPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpResPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT));
    }

    /**
     * The caller chooses which code and message a failure or a null result produces. Success
     * assumes the extra data is a list of UpResourceInfo.
     */
    protected <ExtraData> void invokeResResultList(UpResourceResult<ExtraData> result, String errCode,String errMsg){
        if (result != null && result.isSuccessful()) {
            invokeResInfoListSuccess((List<UpResourceInfo>) result.getExtraData());
        } else {
            onResult(createFailureResult(errCode, errMsg));
        }
    }

    protected void invokeResInfoSuccess(UpResourceInfo resourceInfo) {
        UpPluginResourceLog.logger().info("invokeResInfoSuccess resourceInfo = {}",resourceInfo);

        // result is set in either the try or the catch, so exactly one reply goes out. If JSON
        // conversion throws, the caller gets UNKNOWN instead of a partial object.
        JSONObject result = null;
        try {
            JSONObject obj = UpResourcePluginHelper.convertResInfoToJson(resourceInfo);
            result = createSuccessResult(obj);
        } catch (Exception e) {
            UpPluginResourceLog.logger().error("invokeResInfoSuccess exception:",e);
            result = createFailureResult(UpResPluginErrors.ExtraCode.UNKNOWN, UpResPluginErrors.ExtraInfo.UNKNOWN);
        }
        onResult(result);
    }

    /**
     * A list that fails to convert is reported as UNKNOWN as a whole. No partial array is sent.
     */
    protected void invokeResInfoListSuccess(List<UpResourceInfo> resourceInfoList) {
        UpPluginResourceLog.logger().info("invokeResInfoListSuccess resourceInfoList = {}",resourceInfoList);
        JSONObject result = null;
        try {
            JSONArray obj = UpResourcePluginHelper.convertResListToJson(resourceInfoList);
            result = createSuccessResult(obj);
        } catch (Exception e) {
            UpPluginResourceLog.logger().error("invokeResInfoListSuccess exception:",e);
           result = createFailureResult(UpResPluginErrors.ExtraCode.UNKNOWN, UpResPluginErrors.ExtraInfo.UNKNOWN);
        }
        onResult(result);
    }

    /**
     * The returned callback reads the task ID from taskResult only when the outcome arrives, so
     * startTask can fill the ID in after the manager call returns.
     */
    protected UpResourceCallback getResourceCallback(TaskResult taskResult) {
        return new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                // Each prompt action is stored under its own task ID so that a later call can look
                // it up.
                UpResourcePluginHelper.putTaskIdPromptMap(action.getTaskId(), action);
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                UpPluginResourceLog.logger().info("getResourceCallback, result:{}",result);
                // The task ID is removed before the reply is built, so it leaves the registry even
                // when conversion or delivery fails.
                UpResourcePluginHelper.removeTaskId(taskResult.getTaskId());

                JSONObject jsonObject = null;
                if(result != null && result.isSuccessful()) {
                    try {
                        JSONObject obj = UpResourcePluginHelper.convertResInfoToJson(result.getExtraData());
                        jsonObject = createSuccessResult(obj);
                    } catch (Exception e) {
                        UpPluginResourceLog.logger().error("getResourceCallback onResult error:",e);
                        jsonObject = createFailureResult(UpResPluginErrors.ExtraCode.UNKNOWN, UpResPluginErrors.ExtraInfo.UNKNOWN);
                    }
                }else if(result != null && UpResourceException.NotSupportException.ERROR_CODE.equals(result.getExtraInfo())){
                    jsonObject = createFailureResult(UpResPluginErrors.ExtraCode.NO_RESOURCE, UpResPluginErrors.ExtraInfo.NO_RESOURCE);
                } else {
                    jsonObject = createFailureResult(UpResPluginErrors.ExtraCode.FAILURE, UpResPluginErrors.ExtraInfo.FAILURE);
                }

                UpPluginResourceLog.logger().info("getResourceCallback result: {} ",jsonObject);
                try {
                    // The outcome is sent as a change event under this action's event name, not as
                    // a reply. An exception from building or sending the event is only logged.
                    onChanged(createChangedData(getEventName(),jsonObject));
                } catch (Exception e) {
                    UpPluginResourceLog.logger().error("getResourceCallback onChanged exception error:",e);
                }
            }
        };
    }


    /**
     * Builds the same success, NO_RESOURCE and FAILURE JSON as getResourceCallback, but sends it
     * as a normal reply.
     */
    protected UpResourceCallback installResourceCallback(TaskResult taskResult) {
        return new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                UpResourcePluginHelper.putTaskIdPromptMap(action.getTaskId(), action);
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                UpPluginResourceLog.logger().info("installResourceCallback, result:{}",result);
                UpResourcePluginHelper.removeTaskId(taskResult.getTaskId());

                JSONObject jsonObject = null;
                if(result != null && result.isSuccessful()) {
                    try {
                        JSONObject obj = UpResourcePluginHelper.convertResInfoToJson(result.getExtraData());
                        jsonObject = createSuccessResult(obj);
                    } catch (Exception e) {
                        UpPluginResourceLog.logger().error("installResourceCallback install onResult error:",e);
                        jsonObject = createFailureResult(UpResPluginErrors.ExtraCode.UNKNOWN, UpResPluginErrors.ExtraInfo.UNKNOWN);
                    }
                }else if(result != null && UpResourceException.NotSupportException.ERROR_CODE.equals(result.getExtraInfo())){
                    jsonObject = createFailureResult(UpResPluginErrors.ExtraCode.NO_RESOURCE, UpResPluginErrors.ExtraInfo.NO_RESOURCE);
                } else {
                    jsonObject = createFailureResult(UpResPluginErrors.ExtraCode.FAILURE, UpResPluginErrors.ExtraInfo.FAILURE);
                }

                UpPluginResourceLog.logger().info("installResourceCallback result:" + jsonObject);
                try {
                    // The retCode and retInfo keys are read back from the built object, and the
                    // whole object becomes the payload. If either key is missing, getString
                    // throws, the exception is logged, and no reply is sent.
                    UpResourcePluginAction.this.onResult(ResultUtil.createJsonResult(jsonObject.getString("retCode"), jsonObject.getString("retInfo"), jsonObject));
                } catch (Exception e) {
                    UpPluginResourceLog.logger().error("installResourceCallback onChanged exception error:",e);
                }

            }
        };
    }

    /**
     * The listener only logs progress and forwards nothing to the caller.
     */
    protected UpResourceListener createListener(){
        return new UpResourceListener() {
            @Override
            public void onProgressChanged(UpResourceInfo resourceInfo, String progressType, int progress) {
                UpPluginResourceLog.logger().info("UpResourceListener onProgressChanged:"+progress);
            }
        };
    }

    /**
     * With a blank ID, this method stores nothing and sends no reply.
     */
    protected void startTask(String taskId,TaskResult taskResult){
        if(UpBaseHelper.isNotBlank(taskId)){
            // The ID is stored on the TaskResult that the callback was built with, so the callback
            // can later remove the right entry from the registry.
            taskResult.setTaskId(taskId);
            JSONObject result = null;
            try {
                JSONObject obj = new JSONObject();
                obj.put("taskId",taskId);
                // The reply payload is an object with a single key, for example {"taskId": "abc"},
                // wrapped in the SUCCESS code and info.
                result = ResultUtil.createJsonResult(UpResPluginErrors.ExtraCode.SUCCESS, UpResPluginErrors.ExtraInfo.SUCCESS, obj);
            } catch (Exception e) {
                UpPluginResourceLog.logger().error("startTask error:",e);
                result = createFailureResult(UpResPluginErrors.ExtraCode.UNKNOWN,UpResPluginErrors.ExtraInfo.UNKNOWN);
            }
            UpPluginResourceLog.logger().info("startTask taskId = {}",result);
            onResult(result);
        }
    }

}
