/*
 * Base for a plugin action that sends an event id and a JSON object of variables to the delegate's
 * gioTrackWithVariable with a callback built from the container context; subclass hooks read both
 * values from the arguments.
 */
package com.galdarix.uhome.uplus.plugins.trace.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import org.json.JSONObject;

public abstract class GrowIoTrackEventWithVariable<Arguments, ContainerContext>
        extends UpTracePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "gioTrackWithVariable";

    public GrowIoTrackEventWithVariable() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback callback = this.createBaseCallback(containerContext);
        this.delegate.gioTrackWithVariable(getEventId(arguments), getVariable(arguments), callback);
    }

    protected abstract String getEventId(Arguments arguments);

    /**
     * Supplies the variable payload that is sent alongside the event id.
     */
    protected abstract JSONObject getVariable(Arguments arguments);
}
