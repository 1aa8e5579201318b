/*
 * Handles "getDeviceDpi". The subclass supplies the Activity, and the delegate reports the DPI
 * through a callback built from the container. The arguments are not read.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetDeviceDpi<Arguments, ContainerContext> extends UpSystemPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getDeviceDpi";

    public GetDeviceDpi() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback callback = createBaseCallback(container);
        Activity activity = getActivity();
        delegate.getDeviceDpi(activity, callback);
    }

    /**
     * This is called on each execute, so it can return whichever Activity is current.
     */
    protected abstract Activity getActivity();
}
