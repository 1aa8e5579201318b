/*
 * Callback with a success flag and a text description.
 */
package com.galdarix.uhome.uppush.callback;

/**
 * Result of removing the push registration from the server.
 */
public interface PushUnRegisterCallback {
    void onUnRegisterResult(boolean successful, String info);
}
