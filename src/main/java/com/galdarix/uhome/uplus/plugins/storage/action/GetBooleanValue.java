/*
 * Plugin action that reads a boolean at a key, passing the storage delegate a fallback value from
 * the subclass and a callback built from the context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetBooleanValue<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getBooleanValue";

    public GetBooleanValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        boolean defaultValue = getDefaultValue(args);
        String key = getKey(args);
        delegate.getBooleanValue(key, defaultValue, callback);
    }

    /**
     * Subclasses pull the fallback out of their own argument format; as a primitive it can never
     * be null.
     */
    protected abstract boolean getDefaultValue(Arguments args);

}
