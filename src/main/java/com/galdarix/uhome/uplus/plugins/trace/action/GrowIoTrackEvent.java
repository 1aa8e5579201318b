/*
 * Base for a plugin action that reads one event id from the call's arguments through a subclass
 * hook and passes it to the delegate's gioTrack, together with a callback built from the container
 * context.
 */
package com.galdarix.uhome.uplus.plugins.trace.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class GrowIoTrackEvent<Arguments, ContainerContext>
        extends UpTracePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "gioTrack";

    public GrowIoTrackEvent() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback callback = this.createBaseCallback(containerContext);
        this.delegate.gioTrack(getEventId(arguments), callback);
    }

    protected abstract String getEventId(Arguments arguments);
}
