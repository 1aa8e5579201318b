/*
 * Plugin action that removes the storage node at the key read from the arguments, passing a
 * callback built from the container context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class DeleteNode<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "deleteNode";

    public DeleteNode() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);

        String key = getKey(args);
        // Nothing is returned from execute; success or failure is known only from what the
        // delegate sends to the callback.
        delegate.deleteNode(key, callback);
    }

}
