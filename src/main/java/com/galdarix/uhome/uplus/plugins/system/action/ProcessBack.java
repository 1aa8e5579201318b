/*
 * Handles "processBack". The subclass supplies a back-handling proxy and reads a boolean flag from
 * the arguments. The delegate receives both along with the container's callback.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.system.UpProcessBackProxy;

public abstract class ProcessBack<Arguments, ContainerContext> extends UpSystemPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "processBack";

    public ProcessBack() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback callback = createBaseCallback(container);
        UpProcessBackProxy proxy = getUpProcessBackProxy();
        boolean process = getProcess(arguments);
        delegate.processBack(process,proxy,callback);
    }

    protected  abstract UpProcessBackProxy getUpProcessBackProxy();
    /**
     * The boolean is passed as the delegate's first argument; what true or false does is decided
     * by the delegate.
     */
    protected abstract boolean getProcess(Arguments arguments);
}
