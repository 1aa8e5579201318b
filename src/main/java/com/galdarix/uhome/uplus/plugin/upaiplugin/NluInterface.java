/*
 * Callback for NLU errors and results, exposing an NluImpl.NluCallbackTrans through getCallback.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import com.galdarix.uhome.uplus.plugin.upaiplugin.impl.NluImpl;

public interface NluInterface {
    void onError(int error, String errstr);

    void onResult(int mask, String result);

    NluImpl.NluCallbackTrans getCallback();
}
