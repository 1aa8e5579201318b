/*
 * Registers the recorder H5 plugins with the mPaaS Nebula container once per process. Callers use
 * the static initialize, which flips a shared atomic flag and then has the single instance
 * register the audio and video plugin classes at page scope, each with the action names it
 * answers.
 */
package com.galdarix.uhome.nebula.recorder;

import android.content.Context;

import com.galdarix.uhome.nebula.recorder.audio.UpAudioRecorderModule;
import com.galdarix.uhome.nebula.recorder.video.UpVideoRecorderModule;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理录音相关的h5插件
 */
public class NebulaRecorderManager {

    private Context context;

    /**
     * Static, so any later initialize call does nothing, whatever context it passes.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    private static class Singleton {
        static final NebulaRecorderManager INSTANCE = new NebulaRecorderManager();
    }

    public static NebulaRecorderManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            NebulaRecorderManager.getInstance().onInit(context);
        }
    }

    private NebulaRecorderManager() {
    }

    private void onInit(Context context) {
        this.context = context;

        initAudioRecorder();
        initVideoRecorder();
    }

    private void initAudioRecorder(){
        MPNebula.registerH5Plugin(UpAudioRecorderModule.class.getName(), null, "page", new String[]{UpAudioRecorderModule.START_RECORDER, UpAudioRecorderModule.STOP_RECORDER,UpAudioRecorderModule.GET_ATTR});
    }

    /**
     * Registers the video recorder plugin with the one action its onPrepare adds.
     */
    private void initVideoRecorder() {
        MPNebula.registerH5Plugin(UpVideoRecorderModule.class.getName(), null, "page", new String[]{UpVideoRecorderModule.START_RECORDER});
    }


}
