/*
 * Callback for TTS playback errors, events and results, exposing a PlayerImpl.PlayerCallbackTrans
 * through getCallback.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import com.galdarix.uhome.uplus.plugin.upaiplugin.impl.PlayerImpl;

public interface PlayerInterface {
    void onError(int error, String errstr);

    void onEvent(int event, int arg);

    void onResult(int mask, String result);

    PlayerImpl.PlayerCallbackTrans getCallback();
}
