/*
 * Plugin action that reads a double at a key, passing the storage delegate a fallback value from
 * the subclass and a callback built from the context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetDoubleValue<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getDoubleValue";

    public GetDoubleValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        double defaultValue = getDefaultValue(args);
        String key = getKey(args);
        delegate.getDoubleValue(key, defaultValue, callback);
    }

    /**
     * Subclasses supply the fallback from their own argument format; being primitive, it always
     * has a value.
     */
    protected abstract double getDefaultValue(Arguments args);

}
