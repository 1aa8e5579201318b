/*
 * Handles "isSupportInfrared". Unlike the getActivity() hooks in the other actions here, the
 * Activity is derived from the call's arguments. The delegate checks for infrared support and
 * answers through a callback built from the container.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class IsSupportInfrared<Arguments,ContainerContext> extends UpSystemPluginAction<Arguments,ContainerContext> {
    public static final String ACTION = "isSupportInfrared";

    public IsSupportInfrared() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback callback = createBaseCallback(container);
        Activity activity = getActivity(arguments);

        delegate.isSupportInfrared(activity,callback);
    }

    protected abstract Activity getActivity(Arguments arguments);
}
