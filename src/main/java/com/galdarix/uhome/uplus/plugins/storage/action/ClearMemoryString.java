/*
 * Plugin action named by ACTION that asks the storage delegate to clear memory strings, passing
 * only a callback built from the container context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class ClearMemoryString<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "clearMemoryString";

    public ClearMemoryString() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);
        // No arguments are read, and execute returns nothing; any outcome reaches the caller only
        // through the callback.
        delegate.clearMemoryString(callback);
    }

}
