/*
 * Plugin action that deletes one memory string: it reads the key from the arguments and passes it,
 * with a callback built from the context, to the storage delegate.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class DeleteMemoryString<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "deleteMemoryString";

    public DeleteMemoryString() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        String key = getKey(args);
        // The key is passed exactly as getKey returns it, with no null or empty check here; the
        // delegate reports the outcome through the callback.
        delegate.deleteMemoryString(key, callback);
    }

}
