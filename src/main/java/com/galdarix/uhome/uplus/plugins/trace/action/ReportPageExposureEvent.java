/*
 * Base for a plugin action that reports a page exposure: a subclass hook turns the arguments into
 * a PageTraceClickModel, and execute passes that model with a callback built from the container
 * context to the delegate's reportPageExposureEvent.
 */
package com.galdarix.uhome.uplus.plugins.trace.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceClickModel;

public abstract class ReportPageExposureEvent<Arguments, ContainerContext>
        extends UpTracePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "reportPageExposureEvent";

    public ReportPageExposureEvent() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback callback = this.createBaseCallback(containerContext);
        this.delegate.reportPageExposureEvent(getParameter(arguments), callback);
    }

    protected abstract PageTraceClickModel getParameter(Arguments arguments);
}
