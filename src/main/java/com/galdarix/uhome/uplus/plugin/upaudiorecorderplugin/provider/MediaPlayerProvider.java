/*
 * Abstracts MediaPlayer creation so a different player source can be supplied.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

import android.media.MediaPlayer;

public interface MediaPlayerProvider {
    MediaPlayer createMediaPlayer();
}
