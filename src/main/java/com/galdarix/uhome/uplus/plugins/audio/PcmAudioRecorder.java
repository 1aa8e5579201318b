/*
 * Records 44.1 kHz mono 16-bit PCM from the microphone into a raw file on a background thread.
 * prepare must run first, because startRecording does nothing while the AudioRecord is null.
 * startRecording sets the shared volatile recording flag and starts a writer thread. That thread
 * reads samples, updates the level returned by getVolume, and writes each sample as a big-endian
 * short. stopRecording or release clear the flag, which ends the loop and closes the file.
 */
package com.galdarix.uhome.uplus.plugins.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmAudioRecorder {

    private AudioRecord mRecorder = null;
    private short[] mBuffer;
    /**
     * Volatile because the caller's thread sets it and the writer thread's loop reads it.
     */
    private volatile boolean mIsRecording = false;
    /**
     * While true, the writer loop keeps spinning without reading samples.
     */
    private volatile boolean mIsPause = false;
    private int intVolume;

    /**
     * 准备录制
     */
    public void prepare(){
        final int mFrequency = 44100;
        final int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        final int mAudioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        // The result is also passed as the AudioRecord buffer size. A negative error code from
        // unsupported parameters would make the array allocation below throw.
        int mMinBufferSize = AudioRecord.getMinBufferSize(mFrequency, mChannelConfig, mAudioEncoding);

        mBuffer = new short[mMinBufferSize];
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, mFrequency, mChannelConfig, mAudioEncoding, mMinBufferSize);

    }

    /**
     * 开始录制
     * @param file
     */
    public void startRecording(File file){

        // A second start while recording is ignored, so only one writer thread runs.
        if (!mIsRecording) {
            if (mRecorder != null) {
                // Set before the thread starts so its loop condition sees true on the first check.
                mIsRecording = true;
                mRecorder.startRecording();
                startBufferedWrite(file);
            }
        }

    }

    /**
     * 获取当前声音分贝
     * @return 分贝
     */
    public int getVolume(){
        return intVolume;
    }

    /**
     * 写入PCM数据
     * @param file
     */
    private void startBufferedWrite(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                    while (mIsRecording) {
                        if (!mIsPause) {

                            int readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
                            long sum = 0L;
                            for (int i = 0; i < mBuffer.length; i++) {
                                sum += (mBuffer[i] * mBuffer[i]);
                            }

                            // The mean square of the samples turned into decibels. For example,
                            // samples of 1000 give 1,000,000, log10 gives 6, and the volume is 60.
                            double amplitude = (double) sum / readSize;
                            double mean = Math.log10(amplitude) * 10;
                            intVolume = (int) mean;
                            // Only the readSize samples filled by this read are written.
                            for (int i = 0; i < readSize; i++) {
                                output.writeShort(mBuffer[i]);
                            }

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Flush and close are nested so the stream is still closed if the flush fails.
                    if (output != null) {
                        try {
                            output.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        },"upplugin-audio-startBufferedWrite").start();
    }

    /**
     * 停止录制
     */
    public void stopRecording(){
        // Clearing the flag makes the writer exit after its current read and close the file.
        if (mRecorder != null && mIsRecording) {
            mRecorder.stop();
            mIsPause = false;
            mIsRecording = false;
        }
    }

    /**
     * 释放
     */
    public void release(){
        if (mRecorder != null) {
            // After release the AudioRecord cannot be reused, so prepare must run again before
            // another start.
            mRecorder.stop();
            mRecorder.release();
            mIsPause = false;
            mIsRecording = false;
        }
    }
}
