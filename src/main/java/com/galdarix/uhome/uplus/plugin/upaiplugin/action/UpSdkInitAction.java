/*
 * Handles sdkInitForAi by first asking for read/write permission and then initialising the voice
 * SDK through AiManager. The permission request is an Rx stream subscribed on the computation
 * scheduler and observed on the Android main thread. As a result, the config lookup, the SDK init
 * and the reply all run on the main thread. A granted permission leads to initSdk with the
 * caller's config or AiManager's default one. A refusal or a stream error ends in a failure reply
 * instead.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.UbicAI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class UpSdkInitAction extends UpAiPluginAction {
    public static final String ACTION = "sdkInitForAi";
    private static final String TAG = UpSdkInitAction.class.getSimpleName();
    /**
     * Holds the pending permission subscription so a repeated init call can cancel the earlier
     * one; it is replaced on every execute.
     */
    private Disposable permissionDisposable;

    public UpSdkInitAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);

        // Disposing the previous request first means only the newest call's permission result
        // triggers an SDK init and a reply.
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        permissionDisposable = AiManager.getInstance().requestReadWritePermission(activity)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Log.logger().info(TAG + "  request requestReadWritePermission result is " + result);
                    if (result) {
                        String initConfig = JsonUtil.optString(args, "config");
                        // When the caller gives no "config", AiManager's default init config is
                        // used instead.
                        if (TextUtils.isEmpty(initConfig)) {
                            Log.logger().info(TAG + "  initUbicAi h5 given config is null");
                            initConfig = AiManager.getInstance().getInitSdkConfig();
                        }
                        Log.logger().info(TAG + "  initUbicAi init config is=" + initConfig);
                        initSdk(initConfig, activity);
                    } else {
                        invokeInitSdkPermissionFailResult();
                    }
                }, error -> {
                    Log.logger().error(TAG + "  request permission error", error);
                    invokeFailResult("执行失败");
                });
    }

    /**
     * Releases any current SDK state before init, so a re-init starts from a released SDK. Any
     * exception thrown by release or init is caught and reported as code 220001 rather than
     * escaping into the Rx subscriber.
     */
    private void initSdk(String initConfig, Context context) throws JSONException {
        try {
            UbicAI.release();
            int errorCode = AiManager.getInstance().initSdk(initConfig, context);
            if (errorCode != 0) {
                Log.logger().info(TAG + "  init sdk, errorCode="
                        + errorCode + ", error info=" + UbicAI.errInfo(errorCode));
                invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode),
                        UpPluginResult.geStdErrInfo(errorCode));
            } else {
                onResult(createSuccessResult(null));
            }
        } catch (Exception e) {
            Log.logger().error(TAG + "  fail to init sdk ,error:{}", e);
            invokeSdkFailResult("220001", "语音SDK初始化失败");
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
