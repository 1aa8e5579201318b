/*
 * Keeps the shared recorder, NLU and TTS player in one singleton, each paired with its callback
 * wrapper inside a small model object. The engine setters always build a new model, which discards
 * the callback stored before. The callback setters write into the current model, or do nothing
 * when there is none. Every getter returns null until its engine setter has run, so setting the
 * callback before the engine loses it.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.impl;

import com.galdarix.uhome.uplus.plugin.upaiplugin.NluInterface;
import com.galdarix.uhome.uplus.plugin.upaiplugin.PlayerInterface;
import com.galdarix.uhome.uplus.plugin.upaiplugin.RecorderInterface;
import com.haierubic.ai.IAsrRecorder;
import com.haierubic.ai.INlu;
import com.haierubic.ai.ITtsPlayer;

public class UpAiSdk {
    /**
     * Pairs the recorder with its wrapper; the callback starts as null and changes only through
     * setAsrRecorderCallback.
     */
    class RecorderModel {
        private IAsrRecorder asrRecorder;
        private RecorderInterface iAsrRecorderCallback;

        public RecorderModel(IAsrRecorder asrRecorder) {
            this.asrRecorder = asrRecorder;
        }
    }

    /**
     * Holds the NLU engine and its wrapper; the wrapper stays null until setNluCallback runs on
     * this model.
     */
    class NluModel {
        private INlu nlu;
        private NluInterface iNluCallback;

        public NluModel(INlu nlu) {
            this.nlu = nlu;
        }
    }

    /**
     * Holds the TTS player and its wrapper; the wrapper stays null until setTtsPlayerCallback runs
     * on this model.
     */
    class PlayerModel {
        private ITtsPlayer player;
        private PlayerInterface iTtsPlayerCallback;

        public PlayerModel(ITtsPlayer player) {
            this.player = player;
        }
    }

    private RecorderModel recorderModel;
    private NluModel nluModel;
    private PlayerModel playerModel;

    private UpAiSdk() {
    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization guarantees this happens only once, even across threads.
     */
    private static final class Singleton {
        private static final UpAiSdk instance = new UpAiSdk();
    }

    public static UpAiSdk getInstance() {
        return Singleton.instance;
    }

    public IAsrRecorder getIAsrRecorder() {
        if(recorderModel == null) {
            return null;
        }
        return recorderModel.asrRecorder;
    }

    public void setIAsrRecorder(IAsrRecorder asrRecorder) {
        // A new model is created even for a null recorder, so a callback set earlier is lost;
        // store the callback after this call.
        recorderModel = new RecorderModel(asrRecorder);
    }

    public void setAsrRecorderCallback(RecorderInterface iAsrRecorderCallback) {
        // Returns silently when no recorder was set, so calling this before setIAsrRecorder has no
        // lasting effect.
        if(recorderModel == null) {
            return;
        }
        recorderModel.iAsrRecorderCallback = iAsrRecorderCallback;
    }

    public RecorderInterface getAsrRecorderCallback() {
        if(recorderModel == null) {
            return null;
        }
        return recorderModel.iAsrRecorderCallback;
    }

    public void setNlu(INlu nlu) {
        // Like setIAsrRecorder, this replaces the model and clears any stored NLU callback.
        nluModel = new NluModel(nlu);
    }

    public INlu getNlu() {
        if(nluModel == null) {
            return null;
        }
        return nluModel.nlu;
    }

    public void setNluCallback(NluInterface iNluCallback) {
        if(nluModel == null) {
            return;
        }
        nluModel.iNluCallback = iNluCallback;
    }

    public NluInterface getNluCallback() {
        if(nluModel == null) {
            return null;
        }
        return nluModel.iNluCallback;
    }

    public void setTtsPlayer(ITtsPlayer player) {
        // Replacing the model drops the previously stored player callback.
        playerModel = new PlayerModel(player);
    }

    public ITtsPlayer getITtsPlayer() {
        if(playerModel == null) {
            return null;
        }
        return playerModel.player;
    }

    public void setTtsPlayerCallback(PlayerInterface iTtsPlayerCallback) {
        if(playerModel == null) {
            return;
        }
        playerModel.iTtsPlayerCallback = iTtsPlayerCallback;
    }

    public PlayerInterface getTtsPlayerCallback() {
        if(playerModel == null) {
            return null;
        }
        return playerModel.iTtsPlayerCallback;
    }
}
