/*
 * Declares one no-argument callback, onTraceSendFail, for implementers to handle.
 */
package com.galdarix.uhome.analytics.executor;

public interface SendFailListener {
    void onTraceSendFail();
}
