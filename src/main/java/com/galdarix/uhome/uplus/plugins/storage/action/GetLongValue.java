/*
 * Plugin action that reads a long at a key, passing the storage delegate a fallback value from the
 * subclass and a callback built from the context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetLongValue<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getLongValue";

    public GetLongValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        long defaultValue = getDefaultValue(args);
        String key = getKey(args);
        delegate.getLongValue(key, defaultValue, callback);
    }

    /**
     * Subclasses supply the fallback from their own argument format; the primitive type means it
     * always has a value.
     */
    protected abstract long getDefaultValue(Arguments args);

}
