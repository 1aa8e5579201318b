/*
 * Closed set of outcome codes; UpBaseResult.isSuccessful treats only SUCCESS as success.
 */
package com.galdarix.uhome.upbase.callback;

/**
 * Outcome of an operation: SUCCESS, FAILURE, INVALID (bad arguments or state), or TIMEOUT.
 */
public enum UpBaseCode {
    SUCCESS,
    FAILURE,
    INVALID,
    TIMEOUT
}
