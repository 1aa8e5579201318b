/*
 * Answers the startRecord, stopRecord and getAttr bridge calls from H5 pages by handing them to
 * one shared audio recorder plugin. The first event builds that plugin from its activity. Start is
 * handled inline with a callback that sends the result. Stop and attribute reads go through lazily
 * built action objects whose delegate is that same plugin. Each handled call replies
 * asynchronously through a bridge context.
 */
package com.galdarix.uhome.nebula.recorder.audio;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.recorder.audio.impl.NebulaGetAudioAttribute;
import com.galdarix.uhome.nebula.recorder.audio.impl.NebulaStopAudioRecorder;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.audio.UpAudioRecorderPlugin;

public class UpAudioRecorderModule extends H5SimplePlugin {

    /**
     * Both are built on first use and kept for the life of this plugin instance.
     */
    private NebulaStopAudioRecorder stopAudio;
    private NebulaGetAudioAttribute getAudioAttribute;
    public static final String START_RECORDER = "startRecord";
    public static final String STOP_RECORDER = "stopRecord";
    public static final String GET_ATTR = "getAttr";
    private UpAudioRecorderPlugin upAudioRecorderPlugin;

    @Override
    public void onPrepare(H5EventFilter filter) {
        // These additions let the container route the three actions to handleEvent.
        super.onPrepare(filter);
        filter.addAction(START_RECORDER);
        filter.addAction(STOP_RECORDER);
        filter.addAction(GET_ATTR);
    }
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", this.getClass().getSimpleName(), event.getAction(), event.getParam());
        // Built once with the first event's activity, and reused by later events even from another
        // activity. This runs before the switch, so the action helpers get a non-null delegate.
        if (upAudioRecorderPlugin == null) {
            upAudioRecorderPlugin = new UpAudioRecorderPlugin(event.getActivity());
        }
        switch (event.getAction()) {
            case START_RECORDER:
                startRecord(event, context);
                return true;
            case STOP_RECORDER:
                stopRecord(event, context);
                return true;
            case GET_ATTR:
                getAttr(event, context);
                return true;
            default:
                break;
        }

        // Reports any other action as not handled.
        return false;
    }

    /**
     * 开始录音
     */
    private void startRecord(H5Event event, H5BridgeContext context) {

        String savePath = NebulaHelper.optString(event.getParam(), "savePath");
        String format = NebulaHelper.optString(event.getParam(), "format");

        // The callback converts the plugin result and sends it over the same bridge context.
        upAudioRecorderPlugin.startRecord(savePath, format, new UpBaseCallback<String>() {
            @Override
            public void onResult(UpBaseResult<String> result) {
                JSONObject jsonObject = CommonResultHelper.baseResultToJsonObjectNoData(result);
                NebulaLog.logger().info("H5 {},out:{}", "jsonObject", jsonObject);
                context.sendBridgeResult(jsonObject);
            }
        });
    }

    /**
     * 结束录音
     */
    private void stopRecord(H5Event event, H5BridgeContext bridgeContext) {

        if (stopAudio == null) {
            stopAudio = new NebulaStopAudioRecorder();
            // The delegate is set only at creation, so it stays bound to the plugin instance
            // present then.
            stopAudio.setDelegate(upAudioRecorderPlugin);
        }
        // The callback is replaced on every call. It replies through the context the action passes
        // back, not the captured bridgeContext.
        stopAudio.setCallback((result, out, context) -> {
            NebulaLog.logger().info("refreshAddressList，result:{}, out:{}", result, out);
            context.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        stopAudio.execute(event, bridgeContext);
    }

    /**
     * 获取音频属性
     */
    private void getAttr(H5Event event, H5BridgeContext bridgeContext) {

        if (getAudioAttribute == null) {
            getAudioAttribute = new NebulaGetAudioAttribute();
            getAudioAttribute.setDelegate(upAudioRecorderPlugin);
        }
        // Same callback pattern as stopRecord, reset on each call.
        getAudioAttribute.setCallback((result, out, context) -> {
            NebulaLog.logger().info("refreshAddressList，result:{}, out:{}", result, out);
            context.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        getAudioAttribute.execute(event, bridgeContext);
    }

    /**
     * Adds nothing beyond the superclass release.
     */
    @Override
    public void onRelease() {
        super.onRelease();
    }
}
