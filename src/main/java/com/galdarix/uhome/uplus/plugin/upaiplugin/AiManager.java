/*
 * Process-wide facade for the speech engine. Every public method passes its arguments to the
 * installed AiProvider and returns that result unchanged, with no checks or state of its own.
 * setAiProvider must be called before any other method, or the forwarded call throws
 * NullPointerException; UpAiPluginManager.init installs an AiProviderImpl. The methods cover
 * recording, natural-language understanding, text-to-speech, SDK lifecycle, callback attach and
 * detach, and config and component accessors.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import android.app.Activity;
import android.content.Context;

import com.haierubic.ai.IAsrRecorder;
import com.haierubic.ai.INlu;
import com.haierubic.ai.ITtsPlayer;

import io.reactivex.Observable;

public class AiManager {

    /**
     * The only state. setAiProvider replaces it as a whole, so a later call switches the provider
     * for every user of the singleton.
     */
    private AiProvider aiProvider;

    private AiManager() {
    }

    /**
     * The holder defers building the instance until getInstance first touches this class, and
     * class initialization makes that step thread-safe.
     */
    private static final class SingleHolder {
        private static final AiManager instance = new AiManager();
    }

    public static AiManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * There is no null check, so passing null makes every later forwarding call throw.
     */
    public void setAiProvider(AiProvider provider) {
        this.aiProvider = provider;
    }

    public Observable<Boolean> requestRecordAudioPermission(final Activity context) {
        return aiProvider.requestRecordAudioPermission(context);
    }

    public IAsrRecorder createAsrRecorder(String config) {
        return aiProvider.createAsrRecorder(config);
    }

    public IAsrRecorder getAsrRecorder() {
        return aiProvider.getAsrRecorder();
    }

    public int setInputFilter() {
        return aiProvider.setInputFilter();
    }

    /**
     * The int status codes from the provider are returned as they are; this facade gives them no
     * meaning.
     */
    public int startAsrRecorder(String config) {
        return aiProvider.startAsrRecorder(config);
    }

    public int stopAsrRecorder() {
        return aiProvider.stopAsrRecorder();
    }

    public int cancelAsrRecorder() {
        return aiProvider.cancelAsrRecorder();
    }

    public void deleteAsrRecorder() {
        aiProvider.deleteAsrRecorder();
    }

    //nlu
    public INlu createNlu(String config) {
        return aiProvider.createNlu(config);
    }

    public INlu getNlu() {
        return aiProvider.getNlu();
    }

    public int recogNlu(String utterance) {
        return aiProvider.recogNlu(utterance);
    }

    public int startNlu(String config) {
        return aiProvider.startNlu(config);
    }

    public int stopNlu() {
        return aiProvider.stopNlu();
    }

    public void deleteNlu() {
        aiProvider.deleteNlu();
    }

    //tts
    public ITtsPlayer createTtsPlayer(String config) {
        return aiProvider.createTtsPlayer(config);
    }

    public ITtsPlayer getTtsPlayer() {
        return aiProvider.getTtsPlayer();
    }

    public int startTtsPlayer(String config) {
        return aiProvider.startTtsPlayer(config);
    }

    public int stopTtsPlayer() {
        return aiProvider.stopTtsPlayer();
    }

    public void deleteTtsPlayer() {
        aiProvider.deleteTtsPlayer();
    }

    /**
     * queued is passed through as an int and is not interpreted here.
     */
    public int playTtsPlayer(String text, int queued) {
        return aiProvider.playTtsPlayer(text, queued);
    }

    public int pauseTtsPlayer() {
        return aiProvider.pauseTtsPlayer();
    }

    public int setOutputFilter() {
        return aiProvider.setOutputFilter();
    }

    public Observable<Boolean> requestReadWritePermission(final Activity context) {
        return aiProvider.requestReadWritePermission(context);
    }

    public int initOk() {
        return aiProvider.initOk();
    }

    public int initSdk(String config, Object customInit) {
        return aiProvider.initSdk(config, customInit);
    }

    public int releaseSdk() {
        return aiProvider.releaseSdk();
    }

    //tts
    public int attachTtsPlayer(final PlayerInterface callback) {
        return aiProvider.attachTtsPlayer(callback);
    }

    //asr
    public int attachAsrRecorder(final RecorderInterface callback) {
        return aiProvider.attachAsrRecorder(callback);
    }

    //nlu
    public int attachNlu(final NluInterface callback) {
        return aiProvider.attachNlu(callback);
    }

    //tts
    public int detachTtsPlayer(final PlayerInterface callback) {
        return aiProvider.detachTtsPlayer(callback);
    }

    //nlu
    public int detachNlu(final NluInterface callback) {
        return aiProvider.detachNlu(callback);
    }

    //asr
    public int detachAsrRecorder(final RecorderInterface callback) {
        return aiProvider.detachAsrRecorder(callback);
    }

    /**
     * Of the config builders, only the recorder config takes a Context and a sample rate; the NLU
     * and SDK configs take no arguments.
     */
    public String getRecorderConfig(final Context context, int sampleRate) {
        return aiProvider.getRecorderConfig(context, sampleRate);
    }

    public String getNluConfig() {
        return aiProvider.getNluConfig();
    }

    public String getInitSdkConfig() {
        return aiProvider.getInitSdkConfig();
    }

    public NluInterface getNluCallback() {
        return aiProvider.getNluCallback();
    }

    public RecorderInterface getRecorderCallback() {
        return aiProvider.getRecorderCallback();
    }

    public PlayerInterface getPlayerCallback() {
        return aiProvider.getPlayerCallback();
    }

    /**
     * These setters hand externally made callbacks and components to the provider; this class
     * keeps no copy of them.
     */
    public void setNluCallback(final NluInterface callback) {
        aiProvider.setNluCallback(callback);
    }

    public void setRecorderCallback(final RecorderInterface callback) {
        aiProvider.setRecorderCallback(callback);
    }

    public void setPlayerCallback(final PlayerInterface callback) {
        aiProvider.setPlayerCallback(callback);
    }

    public void setNlu(INlu nlu) {
        aiProvider.setNlu(nlu);
    }

    public void setRecorder(IAsrRecorder recorder) {
        aiProvider.setRecorder(recorder);
    }

    public void setPlayer(ITtsPlayer player) {
        aiProvider.setPlayer(player);
    }
}
