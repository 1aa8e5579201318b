/*
 * Broadcasts a single result to every callback appended so far, in append order.
 */
package com.galdarix.uhome.upbase.callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans one result out to every appended callback.
 */
public class UpBaseCallbackWrapper<T> implements UpBaseCallback<T> {

    /**
     * Copy-on-write, so onResult iterates a snapshot: callbacks appended during delivery miss the
     * current result and no ConcurrentModificationException occurs.
     */
    private final List<UpBaseCallback<T>> callbacks = new CopyOnWriteArrayList<>();

    public void append(UpBaseCallback<T> callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public int size() {
        return callbacks.size();
    }

    @Override
    public void onResult(UpBaseResult<T> result) {
        for (UpBaseCallback<T> callback : callbacks) {
            callback.onResult(result);
        }
    }
}
