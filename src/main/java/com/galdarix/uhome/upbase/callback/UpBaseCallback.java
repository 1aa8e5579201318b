package com.galdarix.uhome.upbase.callback;

/**
 * Callback receiving an {@link UpBaseResult} with data of type T.
 */
public interface UpBaseCallback<T> extends UpCallback<UpBaseResult<T>> {

    /**
     * Callback for results whose data is a String.
     */
    interface StringCallback extends UpBaseCallback<String> {
    }
}
