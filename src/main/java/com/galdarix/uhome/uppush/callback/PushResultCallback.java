/*
 * Generic callback: the success flag and the typed result arrive together.
 */
package com.galdarix.uhome.uppush.callback;

/**
 * Result of a push server call.
 */
public interface PushResultCallback<T> {
    void onResult(boolean isSuccessful, T result);
}
