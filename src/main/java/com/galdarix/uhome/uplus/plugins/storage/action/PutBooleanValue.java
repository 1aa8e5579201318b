/*
 * Plugin action that stores a boolean at a key once the value from the subclass proves to be a
 * Boolean. An extraction error and a wrong type both end in invokeFailureResult on the context
 * callback; only a Boolean reaches the delegate.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class PutBooleanValue<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "putBooleanNode";

    public PutBooleanValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        Object object;
        try {
            // Any exception from getValue is printed and turned into a failure result, and the
            // return keeps the type check from running without a value.
            object = getValue(args);
        } catch (Exception e) {
            e.printStackTrace();
            invokeFailureResult(callback);
            return;
        }
        // instanceof is false for null, so a missing value fails too; a String such as "true" also
        // fails, since nothing is parsed. The key is read only after this check passes.
        if (object instanceof Boolean) {
            String key = getKey(args);
            Boolean value = (Boolean) object;
            delegate.putBooleanValue(key, value, callback);

        } else {
            invokeFailureResult(callback);
        }

    }

    /**
     * May return any object or throw; execute enforces the type itself.
     */
    protected abstract Object getValue(Arguments args) throws Exception;

}
