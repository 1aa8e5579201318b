/*
 * Plugin action that stores a double at a key after checking that the value from the subclass is a
 * boxed Double. Exceptions while extracting and mismatched types both report failure through
 * invokeFailureResult; the delegate sees only Double values.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class PutDoubleValue<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "putDoubleNode";

    public PutDoubleValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        Object object;
        try {
            // A thrown exception is printed and reported as a failure, and the early return stops
            // execution before the type check.
            object = getValue(args);
        } catch (Exception e) {
            e.printStackTrace();
            invokeFailureResult(callback);
            return;
        }
        // There is no numeric widening: an Integer such as 3 fails here, and so does null. getKey
        // runs only on the success path.
        if (object instanceof Double) {
            String key = getKey(args);
            Double value = (Double) object;
            delegate.putDoubleValue(key, value, callback);

        } else {
            invokeFailureResult(callback);
        }

    }

    /**
     * Can throw or return any type; the instanceof check in execute decides acceptance.
     */
    protected abstract Object getValue(Arguments args) throws Exception;

}
