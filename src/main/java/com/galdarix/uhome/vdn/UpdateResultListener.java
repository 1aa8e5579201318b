/*
 * A single-method callback for the outcome of a VDN table update.
 */
package com.galdarix.uhome.vdn;

/**
 * Result of a VDN table update: a result code and its message.
 */
public interface UpdateResultListener {
    void onResult(int resultCode, String resultMessage);
}
