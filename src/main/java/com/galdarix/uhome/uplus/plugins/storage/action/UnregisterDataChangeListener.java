/*
 * Removes a change listener through the storage delegate, identified by the same unid and key pair
 * used when registering. The Void callback goes straight to the delegate, and nothing is checked
 * here.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * 注销监听数据变化
 */
public abstract class UnregisterDataChangeListener<Arguments, ContainerContext>
        extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "unregisterDataChangeListener";

    public UnregisterDataChangeListener() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback<Void> callback = createBaseCallback(containerContext);
        delegate.unregisterDataChangeListener(getUnid(arguments), getKey(arguments), callback);
    }

    protected abstract String getUnid(Arguments arguments);

}
