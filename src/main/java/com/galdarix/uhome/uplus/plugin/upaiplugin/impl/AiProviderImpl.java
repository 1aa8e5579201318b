/*
 * Implements AiProvider by delegating to the static UbicAI entry points and to the recorder, NLU
 * and TTS player engines that the UpAiSdk singleton stores. The create methods only build engines
 * through UbicAI. A caller must hand each engine to setRecorder, setNlu or setPlayer before the
 * start, stop, attach and other engine calls can reach it, because those calls read the engine
 * back from UpAiSdk and use it directly. Callback wrappers are attached by passing their inner SDK
 * callback object, and the wrappers can also be kept in UpAiSdk through the set callback methods.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.impl;

import android.app.Activity;
import android.content.Context;

import com.galdarix.ai.uaikit.audio.AudioInput;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiProvider;
import com.galdarix.uhome.uplus.plugin.upaiplugin.NluInterface;
import com.galdarix.uhome.uplus.plugin.upaiplugin.PlayerInterface;
import com.galdarix.uhome.uplus.plugin.upaiplugin.RecorderInterface;
import com.galdarix.uhome.uplus.plugin.upaiplugin.UpSpeechRecognitionAudioOutput;
import com.galdarix.uhome.uplus.plugin.upaiplugin.UpSpeechRecognitionConfig;
import com.galdarix.uhome.uplus.plugin.upaiplugin.UpSpeechRecognitionHelper;
import com.haierubic.ai.IAsrRecorder;
import com.haierubic.ai.INlu;
import com.haierubic.ai.ITtsPlayer;
import com.haierubic.ai.UbicAI;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public class AiProviderImpl implements AiProvider{

	@Override
	public Observable<Boolean> requestRecordAudioPermission(Activity activity){
		RxPermissions rxPermissions = new RxPermissions(activity);
		// RxPermissions combines the answers, so the emitted value is true only when the
		// permission is granted.
		return rxPermissions.request(new String[]{android.Manifest.permission.RECORD_AUDIO});
	}

	@Override
	public IAsrRecorder createAsrRecorder(String arg) {
		// Builds a new recorder from the config string but does not store it; pass it to
		// setRecorder so the other recorder methods can find it.
		return UbicAI.createAsrRecorder(arg);
	}

	@Override
	public IAsrRecorder getAsrRecorder() {
		return UpAiSdk.getInstance().getIAsrRecorder();
	}
	
	@Override
	public int startAsrRecorder(String arg) {
		// If setRecorder has not run, the getter returns null and this throws a
		// NullPointerException; the same precondition applies to each recorder method below.
		return UpAiSdk.getInstance().getIAsrRecorder().start(arg);
	}

	@Override
	public int stopAsrRecorder() {
		return UpAiSdk.getInstance().getIAsrRecorder().stop();
	}

	@Override
	public int setInputFilter() {
		// A fresh AudioInput is created on every call and handed to the recorder as its input
		// filter.
		AudioInput audioInput = new AudioInput();
		return UpAiSdk.getInstance().getIAsrRecorder().setInputFilter(audioInput);
	}
	
	@Override
	public int cancelAsrRecorder() {
		return UpAiSdk.getInstance().getIAsrRecorder().cancel();
	}

	@Override
	public void deleteAsrRecorder() {
		UpAiSdk.getInstance().getIAsrRecorder().delete();
	}

	@Override
	public INlu createNlu(String arg) {
		// Like createAsrRecorder, the new NLU engine is returned unstored and needs setNlu before
		// the NLU methods can use it.
		return UbicAI.createNlu(arg);
	}

	@Override
	public INlu getNlu() {
		return UpAiSdk.getInstance().getNlu();
	}

	@Override
	public int startNlu(String arg) {
		// Throws a NullPointerException when setNlu has not stored an engine, as does each NLU
		// call below.
		return UpAiSdk.getInstance().getNlu().start(arg);
	}

	@Override
	public int stopNlu() {
		return UpAiSdk.getInstance().getNlu().stop();
	}

	@Override
	public void deleteNlu() {
		UpAiSdk.getInstance().getNlu().delete();
	}

	@Override
	public int recogNlu(String arg) {
		return UpAiSdk.getInstance().getNlu().recog(arg);
	}

	@Override
	public ITtsPlayer createTtsPlayer(String arg) {
		// The player is returned unstored; setPlayer must keep it before the player methods can
		// work.
		return UbicAI.createTtsPlayer(arg);
	}

	@Override
	public ITtsPlayer getTtsPlayer() {
		return UpAiSdk.getInstance().getITtsPlayer();
	}

	@Override
	public int startTtsPlayer(String arg) {
		// Throws a NullPointerException when no player has been stored through setPlayer, as does
		// each player call below.
		return UpAiSdk.getInstance().getITtsPlayer().start(arg);
	}

	@Override
	public int stopTtsPlayer() {
		return UpAiSdk.getInstance().getITtsPlayer().stop();
	}

	@Override
	public void deleteTtsPlayer() {
		UpAiSdk.getInstance().getITtsPlayer().delete();
	}

	@Override
	public int playTtsPlayer(String text, int queued) {
		return UpAiSdk.getInstance().getITtsPlayer().play(text, queued);
	}

	@Override
	public int pauseTtsPlayer() {
		return UpAiSdk.getInstance().getITtsPlayer().pause();
	}

	@Override
	public int setOutputFilter() {
		// A new UpSpeechRecognitionAudioOutput is built on each call and becomes the player's
		// output filter.
		UpSpeechRecognitionAudioOutput output = new UpSpeechRecognitionAudioOutput();
		return UpAiSdk.getInstance().getITtsPlayer().setOutputFilter(output);
	}
	
	@Override
	public Observable<Boolean> requestReadWritePermission(Activity activity){
		RxPermissions rxPermissions = new RxPermissions(activity);
		// RxPermissions emits true only when both storage permissions are granted.
		return rxPermissions.request(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE});
	}
	
	@Override
	public int initOk() {
		return UbicAI.initOk();
	}
	
	@Override
	public int initSdk(String config, Object customInit) {
		return UbicAI.init(config, customInit);
	}

	@Override
	public int releaseSdk() {
		return UbicAI.release();
	}

	@Override
	public int attachTtsPlayer(PlayerInterface arg) {
		// Attaches the wrapper's inner SDK callback, not the wrapper itself. The SDK calls that
		// object, which forwards to the wrapper's methods. getCallback returns the same object
		// each time, so detaching with the same wrapper removes exactly what was attached.
		return UpAiSdk.getInstance().getITtsPlayer().attach(arg.getCallback());
	}

	@Override
	public int attachNlu(NluInterface arg) {
		return UpAiSdk.getInstance().getNlu().attach(arg.getCallback());
	}

	@Override
	public int attachAsrRecorder(RecorderInterface arg) {
		return UpAiSdk.getInstance().getIAsrRecorder().attach(arg.getCallback());
	}

	@Override
	public int detachTtsPlayer(PlayerInterface arg) {
		return UpAiSdk.getInstance().getITtsPlayer().detach(arg.getCallback());
	}

	@Override
	public int detachNlu(NluInterface arg) {
		return UpAiSdk.getInstance().getNlu().detach(arg.getCallback());
	}

	@Override
	public int detachAsrRecorder(RecorderInterface arg) {
		return UpAiSdk.getInstance().getIAsrRecorder().detach(arg.getCallback());
	}
	
	@Override
	public String getRecorderConfig(Context mContext, int mode) {
		return UpSpeechRecognitionHelper.getUpRecorderConfig(mContext , 600);
	}

	@Override
	public String getNluConfig() {
		return UpSpeechRecognitionHelper.getUpNluConfig();
	}

	@Override
	public String getInitSdkConfig() {
		return UpSpeechRecognitionConfig.getUbicAiConfig();
	}

	@Override
	public RecorderInterface getRecorderCallback() {
		return UpAiSdk.getInstance().getAsrRecorderCallback();
	}

	@Override
	public NluInterface getNluCallback() {
		return UpAiSdk.getInstance().getNluCallback();
	}

	@Override
	public PlayerInterface getPlayerCallback() {
		return UpAiSdk.getInstance().getTtsPlayerCallback();
	}

	@Override
	public void setRecorderCallback(RecorderInterface iAsrRecorderCallback) {
		// Has no effect unless setRecorder ran first, because UpAiSdk drops callbacks when it
		// holds no recorder model.
		UpAiSdk.getInstance().setAsrRecorderCallback(iAsrRecorderCallback);
	}

	@Override
	public void setNluCallback(NluInterface iNluCallback) {
		UpAiSdk.getInstance().setNluCallback(iNluCallback);
	}

	@Override
	public void setPlayerCallback(PlayerInterface iTtsPlayerCallback) {
		UpAiSdk.getInstance().setTtsPlayerCallback(iTtsPlayerCallback);
	}

	@Override
	public void setRecorder(IAsrRecorder asrRecorder) {
		// Replaces the whole stored model, so a recorder callback stored earlier is cleared and
		// must be set again.
		UpAiSdk.getInstance().setIAsrRecorder(asrRecorder);
	}

	@Override
	public void setNlu(INlu nlu) {
		UpAiSdk.getInstance().setNlu(nlu);
	}

	@Override
	public void setPlayer(ITtsPlayer player) {
		UpAiSdk.getInstance().setTtsPlayer(player);
	}
}
