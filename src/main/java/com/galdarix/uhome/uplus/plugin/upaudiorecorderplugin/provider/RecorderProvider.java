/*
 * Wraps a recorder together with two pieces of state, an output path and a recording flag, that
 * the recorder itself does not expose. The setters mirror MediaRecorder's configuration calls, so
 * the same call order rules apply.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

import java.io.IOException;

public interface RecorderProvider {

    String getPath();

    void setPath(String path);

    boolean isRecording();

    void setRecording(boolean recording);

    void setAudioSource(int audioSource);

    void setOutputFormat(int outputFormat);

    void setAudioEncoder(int audioEncoder);

    void setAudioChannels(int numChannels);

    void setAudioEncodingBitRate(int bitRate);

    void setAudioSamplingRate(int samplingRate);

    void setOutputFile(String path) ;

    void prepare() throws IOException, IllegalStateException;

    void start() throws IllegalStateException;

    void stop();

}
