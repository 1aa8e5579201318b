/*
 * Creates the shared ASR recorder once record-audio permission is granted, stores it in AiManager
 * and installs its input filter. execute reads the config string, starts a permission request and
 * returns; the result is reported later from the subscriber. On a grant, createAsrRecordLogic
 * builds the recorder, stores it and sets the filter. A denial, a request error, a null recorder
 * or a filter failure each ends in one failure result.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.haierubic.ai.IAsrRecorder;
import com.haierubic.ai.UbicAI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class UpCreateAsrRecorderAction extends UpAiPluginAction {

    public static final String ACTION = "createAsrRecorderForAi";
    private static final String TAG = UpCreateAsrRecorderAction.class.getSimpleName();
    /**
     * Holds the subscription of the pending permission request, so a new execute can cancel one
     * that has not finished.
     */
    private Disposable permissionDisposable;

    public UpCreateAsrRecorderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject inputParams, Activity callbackContext) {
        super.execute(actionName, inputParams, callbackContext);
        String config = JsonUtil.optString(inputParams, "config");

        // Disposing an earlier unfinished request stops its subscriber. Two overlapping calls
        // therefore produce only one result, from the latest call.
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }

        // The request is subscribed on the computation scheduler and observed on the main thread.
        // Recorder creation and result delivery therefore run on the main thread.
        permissionDisposable = AiManager
                .getInstance()
                .requestRecordAudioPermission(callbackContext)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    Log.logger().info(TAG + "  request permission result is " + aBoolean);
                    if (aBoolean) {
                        createAsrRecordLogic(config);
                    } else {
                        // A denial is reported as an SDK failure with a fixed code string rather
                        // than one mapped through UpPluginResult.
                        invokeSdkFailResult("200004", "无麦克风访问权限");
                    }
                }, throwable -> {
                    Log.logger().error(TAG + "  request permission error", throwable);
                    invokeFailResult("执行失败");
                });
    }

    private void createAsrRecordLogic(String config) {
        IAsrRecorder iAsrRecorder = AiManager.getInstance().createAsrRecorder(config);
        // The recorder is stored before the null check, so a failed creation also replaces any
        // earlier recorder with null.
        AiManager.getInstance().setRecorder(iAsrRecorder);
        if (iAsrRecorder == null) {
            // android sdk fail to createAsrRecorder, iAsrRecorder is null
            Log.logger().error(TAG + "  fail to createAsrRecorder, iAsrRecorder is null");
            invokeFailResult("创建语音识别对象失败");
            return;
        }

        int errorCode = AiManager.getInstance().setInputFilter();
        // On a nonzero filter code, the new recorder is removed from AiManager again.
        // getAsrRecorder then returns null, so later recorder actions fail their null check.
        if (errorCode != 0) {
            // fail to set audio source filter.
            AiManager.getInstance().setRecorder(null);
            Log.logger().error(TAG + "  fail to set audio source filter"
                    + ", errorCode=" + errorCode + " , error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode),UpPluginResult.geStdErrInfo(errorCode));
            return;
        }

        // success
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
