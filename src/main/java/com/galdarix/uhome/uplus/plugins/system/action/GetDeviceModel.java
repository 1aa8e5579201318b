/*
 * Handles "getDeviceModel" by giving a callback built from the container to the delegate, which
 * supplies the model. Neither the arguments nor an Activity are used.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GetDeviceModel<Arguments, ContainerContext> extends UpSystemPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getDeviceModel";

    public GetDeviceModel() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback callback = createBaseCallback(container);

        delegate.getDeviceModel(callback);
    }
}
