/*
 * Stores a key-value string pair through delegate.putStringValue under the action name
 * putStringNode. The subclass-extracted value must be a String; any other type, or an exception
 * while extracting it, sends the caller the 900003 failure.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * 此类用于存入键值对数据
 */
public abstract class PutStringValue<Arguments, ContainerContext>
    extends UpStoragePluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "putStringNode";

    public PutStringValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback callback = createBaseCallback(container);
        Object value;
        try {
            value = getValue(arguments);
        } catch (Exception ex) {
            ex.printStackTrace();
            invokeFailureResult(callback);
            return;
        }

        // Null and non-string values, such as numbers, are rejected rather than converted.
        if (value instanceof String) {
            delegate.putStringValue(getKey(arguments), (String) value, callback);
        } else {
            invokeFailureResult(callback);
        }
    }

    protected abstract Object getValue(Arguments arguments) throws Exception;
}
