/*
 * Returns a new, unprepared MediaPlayer on each call; the caller owns it and must release it when
 * done with it.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import android.media.MediaPlayer;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.MediaPlayerProvider;

public class MediaPlayerProviderImpl implements MediaPlayerProvider {
    @Override
    public MediaPlayer createMediaPlayer() {
        return new MediaPlayer();
    }
}
