/*
 * Handles the "closeView" action by building a callback from the container, getting a close-view
 * proxy from the subclass, and handing both to the delegate.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.system.UpCloseViewProxy;

public abstract class CloseView<Arguments, ContainerContext> extends UpSystemPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "closeView";

    public CloseView() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback callback = createBaseCallback(container);
        UpCloseViewProxy proxy = getUpCloseViewProxy();
        delegate.closeView(proxy, callback);
    }

    /**
     * The subclass supplies the proxy the delegate closes the view with; it is fetched again on
     * each execute call.
     */
    protected abstract UpCloseViewProxy getUpCloseViewProxy();
}
