/*
 * Read-only view of an operation result, implemented by UpBaseResult and its list and text
 * variants.
 */
package com.galdarix.uhome.upbase.callback;

/**
 * A result: its code, payload and the extra (server or module) code and info.
 */
public interface UpResult<T> {

    UpBaseCode getErrorCode();

    boolean isSuccessful();

    T getExtraData();

    String getExtraCode();

    String getExtraInfo();
}
