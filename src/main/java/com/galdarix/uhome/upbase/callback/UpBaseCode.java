package com.galdarix.uhome.upbase.callback;

/**
 * Outcome of an operation: SUCCESS, FAILURE, or INVALID (bad arguments or state).
 */
public enum UpBaseCode {
    SUCCESS,
    FAILURE,
    INVALID
}
