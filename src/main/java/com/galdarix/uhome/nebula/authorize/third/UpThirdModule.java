/*
 * Answers three H5 calls: social login, the QQ Music auth, and checking whether a third-party app
 * is installed. onPrepare creates the authorize and QQ Music plugins, registers an activity-result
 * listener and adds the three actions to the filter. handleEvent logs the call, dispatches it
 * through handleUserEvent and returns handleStatus. Social login and the install check call
 * UpAuthorizePlugin and convert its result to fastjson JSON. QQ Music auth goes through a reused
 * UserQQmusicAuth action. onRelease removes the listener that onPrepare added, so the two calls
 * must be paired.
 */
package com.galdarix.uhome.nebula.authorize.third;

import android.app.Activity;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.galdarix.uhome.nebula.authorize.third.action.UserQQmusicAuth;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.CommonErrors;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.authorize.UpAuthorizePlugin;
import com.galdarix.uhome.uplus.plugins.authorize.presentation.UpAuthorizeHelper;
import com.galdarix.uhome.uplus.qqmusic.UpQqMusicPlugin;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;

/**
 * 第三方授权插件
 */
public class UpThirdModule extends H5SimplePlugin {

    private UpAuthorizePlugin plugin;
    private UpQqMusicPlugin qqMusicPlugin;
    public static final String USER_SOCIAL_LOGIN = "socialLogin";
    public static final String USER_QQ_MUSIC_AUTH = "qqMusicAuth";
    public static final String USER_CHECK_APP_IS_INSTALLED = "checkAppIsInstalled";

    /**
     * Starts false and is set to true by each recognised action; handleEvent returns whatever
     * value it holds at that moment.
     */
    private boolean handleStatus = false;
    private UserQQmusicAuth userQQmusicAuth;
    /**
     * Kept in a field so that onRelease can remove the same listener instance it added.
     */
    private OnH5ActivityResult h5ActivityResult;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        plugin = new UpAuthorizePlugin();
        qqMusicPlugin = new UpQqMusicPlugin();
        onH5ActivityResult();
        addAction(filter);
    }

    /**
     * H5的Activity结果回调
     */
    private void onH5ActivityResult() {
        // Passes every activity result from the H5 container on to UMShareAPI. Any exception is
        // logged and swallowed so that it does not reach the result manager.
        h5ActivityResult = (requestCode, resultCode, data) -> {
            try {
                UMShareAPI.get(LauncherApplicationAgent.getInstance().getApplicationContext()).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                NebulaLog.logger().info("UMShareAPI.onActivityResult error:{}", e.getMessage());
            }
        };
        // Registered here and removed in onRelease; without that removal the listener would
        // outlive this plugin.
        H5ActivityResultManager.getInstance().put(h5ActivityResult);
    }

    /**
     * 注册H5页面能触发事件的方法
     */
    private void addAction(H5EventFilter filter) {
        filter.addAction(USER_SOCIAL_LOGIN);
        filter.addAction(USER_QQ_MUSIC_AUTH);
        filter.addAction(USER_CHECK_APP_IS_INSTALLED);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(), event.getParam());
        handleUserEvent(event, context);
        return handleStatus;
    }

    private void handleUserEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            // The default branch leaves handleStatus unchanged, because only recognised actions
            // assign it.
            case USER_QQ_MUSIC_AUTH: {
                qqMusicLogin(event, context);
                handleStatus = true;
                break;
            }
            case USER_SOCIAL_LOGIN: {
                socialLogin(event, context);
                handleStatus = true;
                break;
            }
            case USER_CHECK_APP_IS_INSTALLED: {
                checkAppIsInstalled(event, context);
                handleStatus = true;
                break;
            }
            default:
                break;
        }
    }

    private void qqMusicLogin(H5Event event, H5BridgeContext context) {
        // Built once with the first event's activity and the QQ Music plugin, then reused for
        // later calls.
        if (userQQmusicAuth == null) {
            userQQmusicAuth = new UserQQmusicAuth(event.getActivity());
            userQQmusicAuth.setDelegate(qqMusicPlugin);
        }
        // The callback is replaced on every call; it replies on the callback context passed to
        // execute, which is this call's bridge context.
        userQQmusicAuth.setCallback((success, result, callbackContext) -> {
            NebulaLog.logger().info("qqMusicAuth，result:{}, out:{}", success, result);
            callbackContext.sendBridgeResult(NebulaHelper.convertJsonObject(result));
        });
        userQQmusicAuth.execute(event, context);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Removes the listener added in onPrepare; it relies on h5ActivityResult still holding
        // that instance.
        H5ActivityResultManager.getInstance().remove(h5ActivityResult);
    }

    private void callbackToJavaScript(H5BridgeContext h5BridgeContext, com.alibaba.fastjson.JSONObject result) {
        h5BridgeContext.sendBridgeResult(result);
    }


    /**
     * 社会化登录
     *
     * @param event   事件
     * @param context 上下文
     */
    private void socialLogin(H5Event event, H5BridgeContext context) {
        // The platform value comes straight from the parameters; if the key is missing, fastjson's
        // getString returns null, and that null is passed on.
        String platform = event.getParam().getString("platform");
        Activity activity = event.getActivity();
        plugin.socialLogin(platform, activity, result -> {
            // Starts from a result with no data; ret data is added only when the login returned
            // extra data.
            com.alibaba.fastjson.JSONObject object = CommonResultHelper.baseResultToJsonObjectNoData(result);
            try {
                if (result.getExtraData() != null) {
                    CommonResultHelper.putRetData(object, NebulaHelper.convertJsonObject(UpAuthorizeHelper.socialAuthDataToJsonObject(result.getExtraData())));
                }
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), result);
                callbackToJavaScript(context, object);
            } catch (JSONException e) {
                NebulaLog.logger().error(e.getMessage(), e);
                com.alibaba.fastjson.JSONObject errorObj = CommonResultHelper.obtainErrorResult("900004", CommonErrors.getInfoByCode("900004"));
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), result);
                callbackToJavaScript(context, errorObj);
            }
        });
    }

    /**
     * 检测App是否安装
     *
     * @param event   事件
     * @param context 上下文
     */
    private void checkAppIsInstalled(H5Event event, H5BridgeContext context) {
        String platform = event.getParam().getString("platform");
        Activity activity = event.getActivity();
        // Only exceptions thrown while starting the check are caught here; those are answered with
        // error code 900003.
        try {
            plugin.checkAppIsInstalled(platform, activity, result -> {
                // The full result, including its data, is converted and sent back on the context
                // of this call.
                com.alibaba.fastjson.JSONObject object = CommonResultHelper.baseResultToJsonObject(result);
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), result);
                callbackToJavaScript(context, object);
            });
        } catch (Exception e) {
            com.alibaba.fastjson.JSONObject errorObj = CommonResultHelper.obtainErrorResult("900003", CommonErrors.getInfoByCode("900003"));
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), errorObj);
            callbackToJavaScript(context, errorObj);
        }
    }
}
