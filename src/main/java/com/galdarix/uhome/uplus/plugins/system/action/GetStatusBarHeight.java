/*
 * Handles "getStatusBarHeight". The subclass provides the Activity, and the delegate returns the
 * height through a callback built from the container. The arguments are never read.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetStatusBarHeight<Arguments, ContainerContext> extends UpSystemPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getStatusBarHeight";

    public GetStatusBarHeight() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback callback = createBaseCallback(container);
        Activity activity=getActivity();

        delegate.getStatusBarHeight(activity,callback);
    }

    /**
     * This is called on each execute rather than being cached.
     */
    protected abstract Activity getActivity();
}
