/*
 * Callback for recording errors, events, results and volume levels, exposing a
 * RecorderImpl.RecorderCallbackTrans through getCallback.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import com.galdarix.uhome.uplus.plugin.upaiplugin.impl.RecorderImpl;

public interface RecorderInterface {
    void onError(int error, String errstr);

    void onEvent(int event, int arg);

    void onResult(int mask, String result);

    void onVolume(double volume);

    RecorderImpl.RecorderCallbackTrans getCallback();

}
