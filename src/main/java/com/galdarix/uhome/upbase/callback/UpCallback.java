/*
 * Single-method listener handed a finished result; the raw UpResult bound accepts any result type.
 */
package com.galdarix.uhome.upbase.callback;

/**
 * Receives one result.
 */
public interface UpCallback<R extends UpResult> {
    void onResult(R result);
}
