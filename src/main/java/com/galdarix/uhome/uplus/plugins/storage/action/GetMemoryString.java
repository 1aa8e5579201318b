/*
 * Plugin action that reads a memory string at a key, passing the storage delegate a fallback
 * string from the subclass and a callback built from the context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetMemoryString<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getMemoryString";

    public GetMemoryString() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        String defaultValue = getDefaultValue(args);
        String key = getKey(args);
        delegate.getMemoryString(key, defaultValue, callback);
    }

    /**
     * Unlike the numeric getters, the fallback is a String reference, so the subclass may return
     * null and it is passed on as is.
     */
    protected abstract String getDefaultValue(Arguments args);

}
