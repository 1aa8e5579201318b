/*
 * Plugin action that reads a stored string at a key, passing the storage delegate a fallback
 * string from the subclass and a callback built from the context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetStringValue<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getStringValue";

    public GetStringValue() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        String defaultValue = getDefaultValue(args);
        String key = getKey(args);
        delegate.getStringValue(key, defaultValue, callback);
    }

    /**
     * The fallback is a reference, so a null from the subclass is passed to the delegate
     * unchanged.
     */
    protected abstract String getDefaultValue(Arguments args);

}
