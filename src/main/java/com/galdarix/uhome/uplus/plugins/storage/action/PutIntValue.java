/*
 * Plugin action that stores an int at a key only when the value from the subclass is a boxed
 * Integer. Extraction exceptions and other types both go to invokeFailureResult, so the delegate
 * is called only with Integer values.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class PutIntValue<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "putIntNode";

    public PutIntValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        Object object;
        try {
            // On any exception the trace is printed, a failure result is sent and execution
            // returns at once.
            object = getValue(args);
        } catch (Exception e) {
            e.printStackTrace();
            invokeFailureResult(callback);
            return;
        }
        // A Long such as 5L fails even though it would fit in an int; null fails too. getKey is
        // called only when the check passes.
        if (object instanceof Integer) {
            String key = getKey(args);
            Integer value = (Integer) object;
            delegate.putIntValue(key, value, callback);

        } else {
            invokeFailureResult(callback);
        }

    }

    /**
     * Can return any object or throw; the check in execute enforces Integer.
     */
    protected abstract Object getValue(Arguments args) throws Exception;

}
