/*
 * Plugin action that reads an int at a key, passing the storage delegate a fallback value from the
 * subclass and a callback built from the context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetIntValue<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getIntValue";

    public GetIntValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        int defaultValue = getDefaultValue(args);
        String key = getKey(args);
        delegate.getIntValue(key, defaultValue, callback);
    }

    /**
     * Subclasses pull the fallback from their own argument format; as a primitive it cannot be
     * null.
     */
    protected abstract int getDefaultValue(Arguments args);

}
