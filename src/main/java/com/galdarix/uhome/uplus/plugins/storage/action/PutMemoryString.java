/*
 * Stores a string value in app memory through the storage delegate. The subclass extracts the raw
 * value, and only a String reaches delegate.putMemoryString; a thrown exception or any other type
 * gets the 900003 failure instead.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * 此类用于将数据存入App内存中
 */
public abstract class PutMemoryString<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "putMemoryString";

    public PutMemoryString() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback<Void> callback = createBaseCallback(container);
        Object value = null;
        try {
            value = getValue(arguments);
        } catch (Exception e) {
            e.printStackTrace();
            involeVoidResult(callback);
            return;
        }
        // instanceof is false for null, so a missing value fails like a wrong type; nothing is
        // converted to a string.
        if (value instanceof String) {
            delegate.putMemoryString(getKey(arguments), (String) value, callback);
        } else {
            involeVoidResult(callback);
        }
    }

    /**
     * Sends the same illegal-parameter failure as invokeFailureResult, but typed for this action's
     * Void callback.
     */
    private void involeVoidResult(UpBaseCallback<Void> callback) {
        callback.onResult(createFailureResult("900003", "非法参数错误"));
    }

    protected abstract Object getValue(Arguments arguments) throws Exception;

}
