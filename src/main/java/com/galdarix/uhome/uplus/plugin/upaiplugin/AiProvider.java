/*
 * Contract a speech backend implements for AiManager. It covers recording, NLU, TTS, SDK setup,
 * callback attach and detach, config strings, and getters and setters for components and
 * callbacks. AiManager has a matching method for each one and forwards to it, so a signature
 * change here needs the same change there and in each implementation.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import android.app.Activity;
import android.content.Context;

import com.haierubic.ai.IAsrRecorder;
import com.haierubic.ai.INlu;
import com.haierubic.ai.ITtsPlayer;

import io.reactivex.Observable;

public interface AiProvider {

    /**
     * The permission result comes back through the returned Observable, not as a direct value.
     */
    Observable<Boolean> requestRecordAudioPermission(final Activity context);

    IAsrRecorder createAsrRecorder(String config);

    IAsrRecorder getAsrRecorder();

    int setInputFilter();

    int startAsrRecorder(String config);

    int stopAsrRecorder();

    int cancelAsrRecorder();

    void deleteAsrRecorder();

    //nlu
    INlu createNlu(String initialConfig);

    INlu getNlu();

    int recogNlu(String utterance);

    int startNlu(String config);

    int stopNlu();

    void deleteNlu();

    //tts
    ITtsPlayer createTtsPlayer(String config);

    ITtsPlayer getTtsPlayer();

    int startTtsPlayer(String config);

    int stopTtsPlayer();

    void deleteTtsPlayer();

    int playTtsPlayer(String text, int queued);

    int pauseTtsPlayer();

    int setOutputFilter();

    Observable<Boolean> requestReadWritePermission(final Activity context);

    /**
     * The int results of this and the other control methods reach callers unchanged through
     * AiManager.
     */
    int initOk();

    /**
     * customInit is typed Object, so each implementation decides what it accepts.
     */
    int initSdk(String config, Object customInit);

    int releaseSdk();

    int attachTtsPlayer(final PlayerInterface callback);

    int attachAsrRecorder(final RecorderInterface callback);

    int attachNlu(final NluInterface callback);

    //tts
    int detachTtsPlayer(final PlayerInterface callback);

    //nlu
    int detachNlu(final NluInterface callback);

    //asr
    int detachAsrRecorder(final RecorderInterface callback);

    String getRecorderConfig(final Context context, int sampleRate);

    String getNluConfig();

    String getInitSdkConfig();

    NluInterface getNluCallback();

    RecorderInterface getRecorderCallback();

    PlayerInterface getPlayerCallback();

    void setNluCallback(final NluInterface callback);

    void setRecorderCallback(final RecorderInterface callback);

    void setPlayerCallback(final PlayerInterface callback);

    void setNlu(INlu nlu);

    void setRecorder(IAsrRecorder recorder);

    void setPlayer(ITtsPlayer player);
}
