/*
 * Base for user-plugin actions that report every outcome as a JSON result. A subclass calls
 * super.execute first, which logs the action. It then checks its preconditions and reports through
 * throwableConsumer, invokeFailureResult or invokeSuccessResult, returning after the first
 * failure. Fixed code and message pairs back the UpException factories, and throwableConsumer
 * turns any throwable into a failure result. All the result helpers end in doResult, which logs
 * the JSON and hands it to onResult.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class UpUserPluginAction extends UpPluginAction {

    public static final String USER_NOT_LOGIN = "110001";
    public static final String FAILURE_INFO_USER_NOT_LOGIN = "用户未登录";

    public static final String USER_DATA_NOT_COMPLETED = "110002";
    public static final String FAILURE_INFO_USER_DATA_NOT_COMPLETED = "用户数据未刷新完成";

    public static final String EXTRA_CODE_LOGINING = "110011";
    public static final String EXTRA_INFO_LOGINING = "登录中";

    public static final String CODE_AVATAR_FILE_NOT_EXISTS = "1100011";
    public static final String INFO_AVATAR_FILE_NOT_EXISTS = "获取头像文件失败";

    public static final String CODE_ILLEGAL_ARGUMENT = "900003";
    public static final String INFO_ILLEGAL_ARGUMENT = "非法参数错误";

    // The platform is stored here so it is set before any execute call reaches the superclass.
    public UpUserPluginAction(PluginPlatform platform) {
        setPluginPlatform(platform);
    }

    @Override
    public void execute(String action, JSONObject argument, Activity activity) {
        super.execute(action, argument, activity);
        // Logs getAction(), the subclass's fixed name, not the action string passed in.
        Log.logger().info("action = {}, argument = {}", getAction(), argument);
    }

    protected UpException getLoginingException() {
        return new UpException(EXTRA_CODE_LOGINING, EXTRA_INFO_LOGINING);
    }

    protected UpException getUserNotLoginException() {
        return new UpException(USER_NOT_LOGIN, FAILURE_INFO_USER_NOT_LOGIN);
    }

    protected UpException getUserDataNotCompletedException() {
        return new UpException(USER_DATA_NOT_COMPLETED, FAILURE_INFO_USER_DATA_NOT_COMPLETED);
    }

    protected UpException getIllegalArgumentException() {
        return new UpException(CODE_ILLEGAL_ARGUMENT, INFO_ILLEGAL_ARGUMENT);
    }

    // Success always carries code "000000"; data may be null, as UpdateUserInfoAction passes.
    protected <ExtraData> void invokeSuccessResult(ExtraData data) {
        doResult(ResultUtil.createJsonResult("000000", "操作成功", data));
    }

    protected void invokeFailureResult(String code, String info) {
        doResult(createFailureResult(code, info));
    }

    // Maps the base code to a failure code: TIMEOUT gives "900002", INVALID gives "900001", and
    // any other value gives "900000", such as the FAILURE passed for a null user.
    protected void invokeFailureResult(UpBaseCode baseCode, String info) {
        String code;
        switch (baseCode) {
            case TIMEOUT:
                code = "900002";
                break;
            case INVALID:
                code = "900001";
                break;
            default:
                code = "900000";
                break;
        }
        doResult(createFailureResult(code, info));
    }

    // Subclasses use this to report precondition failures. An UpException keeps its own extra code
    // and info, so getUserNotLoginException reports "110001".
    public void throwableConsumer(Throwable throwable) {
         Log.logger().warn("throwableConsumer: " + throwable.getMessage(), throwable);

        final String extraCode;
        final String extraInfo;
        if (throwable instanceof UpException) {
            UpException exception = (UpException) throwable;
            extraCode = exception.getExtraCode();
            extraInfo = exception.getExtraInfo();
            Log.logger().warn("throwableConsumer: " + "exception.getExtraCode() =" +
                exception.getExtraCode(), "exception.getExtraInfo() =" + exception.getExtraInfo());

        } else {
            // Any other throwable collapses to "900000", the same code invokeFailureResult uses
            // for unmapped base codes.
            extraCode = "900000";
            extraInfo = "未知错误";
            Log.logger().warn("throwableConsumer: UpPluginErrors.ExtraInfo.UNKNOWN");
        }
        doResult(createFailureResult(extraCode, extraInfo));
    }

    // Single exit for all results, so each is logged with the action name before onResult.
    private void doResult(JSONObject jsonObject) {
        Log.logger().info("action = {} doResult = {}", getAction(), jsonObject);
        onResult(jsonObject);
    }

}
