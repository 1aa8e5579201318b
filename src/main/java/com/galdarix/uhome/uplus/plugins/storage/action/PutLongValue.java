/*
 * Plugin action that stores a long at a key only when the value from the subclass is a boxed Long.
 * Extraction exceptions and wrong types both report failure through invokeFailureResult, leaving
 * the delegate uncalled.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class PutLongValue<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "putLongNode";

    public PutLongValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        Object object;
        try {
            // An exception is printed, turned into a failure result, and execution returns before
            // the type check.
            object = getValue(args);
        } catch (Exception e) {
            e.printStackTrace();
            invokeFailureResult(callback);
            return;
        }
        // An Integer such as 5 fails because nothing widens it to Long; null fails as well. The
        // key is read only on success.
        if (object instanceof Long) {
            String key = getKey(args);
            Long value = (Long) object;
            delegate.putLongValue(key, value, callback);

        } else {
            invokeFailureResult(callback);
        }

    }

    /**
     * May throw or return any type; acceptance is decided by the instanceof check in execute.
     */
    protected abstract Object getValue(Arguments args) throws Exception;

}
