/*
 * Handles "saveValueToLocal". The subclass reads both the key and the value from the arguments.
 * The delegate stores them and answers through a callback built from the container.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class SaveValueToLocal<Arguments,ContainerContext> extends UpSystemPluginAction<Arguments,ContainerContext>{
    public static final String ACTION = "saveValueToLocal";

    public SaveValueToLocal() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        final UpBaseCallback baseCallback = createBaseCallback(container);
        String key = getKey(arguments);
        // The key is read before the value. Both come from the same arguments object and reach the
        // delegate without checks here.
        String value = getValue(arguments);
        delegate.saveValueToLocal(key,value,baseCallback);
    }

    protected abstract String getKey(Arguments arguments);
    protected abstract String getValue(Arguments arguments);
}
