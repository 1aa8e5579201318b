/*
 * Filter that plays 16-bit mono PCM through an Android AudioTrack. start reads an 8000 or 16000 Hz
 * rate from the config, builds the track and starts it; process writes each data block into the
 * track; stop halts and releases it. The track field is the only state shared between these
 * methods, and process drops data until a start has succeeded.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.haierubic.ai.FilterData;
import com.haierubic.ai.IFilter;

public class UpSpeechRecognitionAudioOutput extends IFilter {

    private static final String TAG = "UpSpeechRecognitionAudioOutput";

    private AudioTrack mAudioTrack = null;

    /**
     * Only logs; all playback happens in process.
     */
    @Override
    public int output(FilterData filterData) {
        Log.logger().info(TAG + "  output enter");
        return 0;
    }

    @Override
    public int process(FilterData filterData) {
        Log.logger().info(TAG + "  process enter");
        // With no track, the block is dropped and 304 is returned.
        if (null == mAudioTrack) {
            //业务流程在filter之前，判断没有播放对象，不投递数据
            return 304;
        }

        //将数据接入播放对象
        int length = filterData.getDataLength();
        byte[] bufData = new byte[length];
        filterData.getData(bufData);
        int writesize = 0;
        int index = 0;
        int left = length;

        // Writes until AudioTrack.write returns 0 or a negative error. For a 3200-byte block
        // written in one call, index becomes 3200 and left 0, then the next write returns 0 and
        // the loop ends.
        while (true) {
            writesize = mAudioTrack.write(bufData, index, left);
            if (writesize <= 0) {
                break;
            }
            index += writesize;
            left = length - index;
        }
        return 0;
    }

    @Override
    public int start(String config) {
        Log.logger().info(TAG + "  start enter :" + config);

        int sampeRate = 0;
        // The rate is found by plain substring search, so the config must contain
        // "sampleRate":8000 or "sampleRate":16000 with no spaces. Anything else returns 100 before
        // any track is touched.
        if (config.indexOf("\"sampleRate\":8000") != -1) {
            Log.logger().info(TAG + "  sampleRate is 8000");
            sampeRate = 8000;
        } else if (config.indexOf("\"sampleRate\":16000") != -1) {
            Log.logger().info(TAG + "  sampleRate is  16000");
            sampeRate = 16000;
        } else {
            Log.logger().info(TAG + "  unsupport sample rate");
            return 100;
        }

        try {
            // stop always sets mAudioTrack to null, so the next block always builds a fresh track.
            if (null != mAudioTrack) {
                stop();
            }

            if (null == mAudioTrack) {
                int recBufSize = AudioTrack.getMinBufferSize(sampeRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO
                        , AudioFormat.ENCODING_PCM_16BIT);

                // The buffer is four times the platform minimum for the chosen rate.
                recBufSize *= 4;

                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampeRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, recBufSize,
                        AudioTrack.MODE_STREAM);
            }

            if (null != mAudioTrack) {
                Log.logger().info(TAG + "  audioTrack status: " + mAudioTrack.getState());
                // An uninitialized track, or one that is already playing, returns 304 without
                // calling play. Any exception thrown in this method returns 100.
                if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED ||
                        mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    return 304;
                }
                //播放堆象开始获取数据
                mAudioTrack.play();
                return 0;
            }
        } catch(Exception e) {
            return 100;
        }
        return 304;
    }

    @Override
    public int stop() {
        Log.logger().info(TAG + "  stop enter");
        try {
            if (null != mAudioTrack) {
                Log.logger().info(TAG + "  audioTrack status: " + mAudioTrack.getState());
                // stop is called only on an initialized track that is playing. Release and
                // clearing the field happen in every case, and 0 is returned even after an
                // exception is logged.
                if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED &&
                        mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    mAudioTrack.stop();
                }
                mAudioTrack.release();
            }
        } catch(Exception e) {
            Log.logger().error(TAG + "  stop enter Exception" + e.getMessage());
        }
        mAudioTrack = null;
        return 0;
    }
}
