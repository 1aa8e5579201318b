/*
 * A single-method callback, so it can be passed as a lambda; it carries no detail about the
 * failure.
 */
package com.galdarix.uhome.analytics.task;

/**
 * Told when an asynchronous trace send did not succeed.
 */
public interface TraceSendCallback {

    void onTraceSendFail();
}
