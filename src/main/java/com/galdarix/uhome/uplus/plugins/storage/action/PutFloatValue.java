/*
 * Plugin action that stores a float at a key only when the value from the subclass is a boxed
 * Float. A failed extraction or another type ends in invokeFailureResult instead of a delegate
 * call.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class PutFloatValue<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "putFloatNode";

    public PutFloatValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        Object object;
        try {
            // Exceptions are printed, converted to a failure result, and execution stops here.
            object = getValue(args);
        } catch (Exception e) {
            e.printStackTrace();
            invokeFailureResult(callback);
            return;
        }
        // Only Float passes: a Double such as 1.5 fails even though it could be narrowed, and null
        // fails as well. The key is read only after the check.
        if (object instanceof Float) {
            String key = getKey(args);
            Float value = (Float) object;
            delegate.putFloatValue(key, value, callback);

        } else {
            invokeFailureResult(callback);
        }

    }

    /**
     * May throw or return any object; execute does the type filtering.
     */
    protected abstract Object getValue(Arguments args) throws Exception;

}
