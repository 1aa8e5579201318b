/*
 * Handles "getValueFromLocal". The subclass pulls a key out of the arguments, and the delegate
 * looks it up and answers through the container's callback.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetValueFromLocal<Arguments,ContainerContext> extends UpSystemPluginAction<Arguments,ContainerContext> {
    public static final String ACTION = "getValueFromLocal";

    public GetValueFromLocal() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback callback = createBaseCallback(container);
        String key = getKey(arguments);

        delegate.getValueFromLocal(key,callback);
    }

    /**
     * Parsing and checking the key are left to the subclass. This class passes the returned string
     * through as it is.
     */
    protected abstract String getKey(Arguments arguments);
}
