/*
 * Action named showFloatWindow that builds a callback from the container context and passes it to
 * the inherited delegate. The Activity passed with it comes from the concrete subclass.
 */
package com.galdarix.uhome.uplus.plugins.live.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class ShowFloatWindow<Arguments, ContainerContext>
        extends UpLivePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "showFloatWindow";

    public ShowFloatWindow() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback callback = createBaseCallback(containerContext);
        delegate.showFloatWindow(getActivity(), callback);
    }

    /**
     * Subclasses supply the Activity the window is shown over.
     */
    protected abstract Activity getActivity();
}
