/*
 * Action named closeFloatWindow that builds a callback from the container context and hands it to
 * the inherited delegate's closeFloatWindow. The arguments are ignored.
 */
package com.galdarix.uhome.uplus.plugins.live.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class CloseFloatWindow<Arguments, ContainerContext>
        extends UpLivePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "closeFloatWindow";

    public CloseFloatWindow() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback callback = createBaseCallback(containerContext);
        delegate.closeFloatWindow(callback);
    }
}
