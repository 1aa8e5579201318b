/*
 * Listens for broadcasts and pushes the music stream's current volume to Flutter as a fraction of
 * its maximum, rounded to one decimal place. Each broadcast re-reads both the current and the
 * maximum volume from AudioManager, so the sink gets a fresh value rather than a cached one.
 */
package io.flutter.plugins.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import io.flutter.plugin.common.EventChannel;

import java.math.BigDecimal;

class VolumeBroadcastReceiver extends BroadcastReceiver{
    EventChannel.EventSink events;
    private AudioManager audioManager;
    private Double volumePercentage = 0.0;
    private int currentVolume = 0;
    private int maxVolume = 0;

    public VolumeBroadcastReceiver(EventChannel.EventSink events){
        this.events = events;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //Get current volume
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Get the maximum volume
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Double volume = (double) currentVolume / (double) maxVolume;
        // Rounds half up to one decimal, so 7 of 15 gives 0.4667, which is sent as 0.5.
        volumePercentage = new BigDecimal(volume)
                .setScale(1,BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        events.success(volumePercentage);
    }
}
