/*
 * Reads and sets the music stream volume as a fraction between 0 and 1, mapping it to and from the
 * device's integer volume steps.
 */
package io.flutter.plugins.videoplayer;

import android.content.Context;
import android.media.AudioManager;

import java.math.BigDecimal;

public class VolumeObserver{

    private AudioManager audioManager;

    private Context context;


    public VolumeObserver(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * Clamps the input to 0..1 and then rounds to the nearest step, so 0.5 with a maximum of 15
     * gives 7.5 and sets step 8; the system volume panel is shown.
     */
    public void setVolumeByPercentage(Double volume){
        if (volume > 1.0){
            volume = 1.0;
        }
        if (volume < 0){
            volume = 0.0;
        }
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume= (int) Math.round(streamMaxVolume * volume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_SHOW_UI);
    }

    public double getVolume(){
        double volume = (double) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Uses the same one-decimal, half-up rounding as the broadcast receiver, so both report
        // matching values.
        volume = new BigDecimal(volume).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

        return volume;
    }
}
