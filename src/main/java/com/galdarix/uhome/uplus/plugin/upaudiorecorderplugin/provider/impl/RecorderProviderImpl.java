/*
 * Adapts one MediaRecorder to RecorderProvider: configuration and lifecycle calls pass straight
 * through, while the path and recording flag are plain fields the caller has to keep in step. The
 * recorder is made once and never replaced, so each instance follows MediaRecorder's state
 * machine: configure in order, then prepare, start and stop.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import android.media.MediaRecorder;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.RecorderProvider;

import java.io.IOException;

public class RecorderProviderImpl implements RecorderProvider {

    /**
     * Final, so after stop the same MediaRecorder is reused and must be configured again before
     * another prepare.
     */
    private final MediaRecorder mRecorder;

    private String path;

    /**
     * start and stop never update this flag; the caller sets it through setRecording, so it
     * reflects only what the caller recorded.
     */
    private boolean isRecording;

    public RecorderProviderImpl() {
        this.isRecording = false;
        this.mRecorder = new MediaRecorder();
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void setRecording(boolean recording) {
        this.isRecording = recording;
    }

    public void setAudioSource(int audioSource) {
        mRecorder.setAudioSource(audioSource);
    }

    public void setOutputFormat(int outputFormat) {
        mRecorder.setOutputFormat(outputFormat);
    }

    public void setAudioEncoder(int audioEncoder) {
        mRecorder.setAudioEncoder(audioEncoder);
    }

    @Override
    public void setAudioChannels(int numChannels) {
        mRecorder.setAudioChannels(numChannels);
    }

    @Override
    public void setAudioEncodingBitRate(int bitRate) {
        mRecorder.setAudioEncodingBitRate(bitRate);
    }

    @Override
    public void setAudioSamplingRate(int samplingRate) {
        mRecorder.setAudioSamplingRate(samplingRate);
    }

    public void setOutputFile(String path) {
        mRecorder.setOutputFile(path);
    }

    public void prepare() throws IOException, IllegalStateException {
        mRecorder.prepare();
    }

    /**
     * MediaRecorder throws IllegalStateException here unless prepare has succeeded first.
     */
    public void start() throws IllegalStateException {
        mRecorder.start();
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no audio data was received after start;
     * this method lets it propagate to the caller.
     */
    public void stop() {
        mRecorder.stop();
    }
}
