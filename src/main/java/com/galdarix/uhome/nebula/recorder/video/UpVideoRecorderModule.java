/*
 * Handles the "startRecorder" bridge action from an H5 page. It reads a maximum time from the
 * event, opens the recorder plugin for the event's activity, and turns the recorder's callback
 * result into a JSON bridge reply. The reply is built on an io thread and sent on the main thread.
 * A JSON failure while building it becomes code 900004. Errors are reported through
 * throwableConsumer, which sends an UpNebulaException's own result or else code 999999 with the
 * exception message.
 */
package com.galdarix.uhome.nebula.recorder.video;

import android.net.Uri;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.CommonErrors;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.video.recorder.UpVideoRecorderHelper;
import com.galdarix.uhome.uplus.plugins.video.recorder.UpVideoRecorderPlugin;
import com.galdarix.uhome.uplus.plugins.video.recorder.UpVideoRecorderPluginManager;
import com.galdarix.uhome.uplus.plugins.video.recorder.UpVideoRecorderResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UpVideoRecorderModule extends H5SimplePlugin {

    public static final String START_RECORDER = "startRecorder";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Registering the action here is what makes the container route startRecorder events to
        // handleEvent; an action added only to handleEvent would never arrive.
        filter.addAction(START_RECORDER);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, handleEvent: {}", getClass().getSimpleName(), event.getAction());
        // Returning true marks the event as consumed by this plugin; every other action returns
        // false and is left unhandled here.
        if(START_RECORDER.equals(event.getAction())) {
            startRecorder(event, context);
            return true;
        }
        return false;
    }

    private void startRecorder(H5Event event, H5BridgeContext context) {
        long time = NebulaHelper.optLong(event.getParam(),"time");
        // The plugin is looked up per activity, so the maximum time set next applies to the
        // recorder of the page that sent the event.
        UpVideoRecorderPlugin plugin = UpVideoRecorderPluginManager.getInstance().getUpVideoRecorderPlugin(event.getActivity());
        plugin.setMaxRecorderTime(time);
        // Each callback result starts its own Observable, so every recorder result produces
        // exactly one bridge reply or one error reply.
        plugin.openRecorder(result ->
                Observable.create((ObservableEmitter<JSONObject> emitter) -> {
                    // The base result fields come from the callback result, and retData is filled
                    // only when extra data exists; without it the reply carries an empty retData
                    // object.
                    JSONObject retBook = CommonResultHelper.baseResultToJsonObjectNoData(result);
                    try {
                        JSONObject retData = new JSONObject();
                        UpVideoRecorderResult videoResult = result.getExtraData();
                        if (videoResult != null) {
                            boolean isImage = videoResult.isImageType();
                            String data = videoResult.getData();
                            if (isImage) {
                                // image content as Base64
                                data = UpVideoRecorderHelper.getImageBase64(data);
                            } else {
                                data = Uri.fromFile(new File(data)).toString(); //Uri
                            }
                            CommonResultHelper.put(retData, "type", videoResult.getType());
                            CommonResultHelper.put(retData, "data", data);
                        }
                        CommonResultHelper.putRetData(retBook, retData);
                        emitter.onNext(retBook);
                        emitter.onComplete();
                    } catch (JSONException ex) {
                        // Only JSONException is mapped here, to code 900004 with its text looked
                        // up in CommonErrors.
                        emitter.onError(new UpNebulaException("900004", CommonErrors.getInfoByCode("900004")));
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(context::sendBridgeResult, throwableConsumer(event, context)));
    }

    private Consumer<Throwable> throwableConsumer(H5Event event, H5BridgeContext context) {
        return throwable -> {
            NebulaLog.logger().warn("LogicEngineModuleError: " + throwable.getMessage(), throwable);
            // An UpNebulaException keeps its own code and message in the reply; any other
            // throwable is reported as 999999 with its message, which may be null.
            context.sendBridgeResult(throwable instanceof UpNebulaException
                    ? ((UpNebulaException) throwable).toJsonResult() : CommonResultHelper.obtainCommonResult("999999", throwable.getMessage()));
        };
    }
}
