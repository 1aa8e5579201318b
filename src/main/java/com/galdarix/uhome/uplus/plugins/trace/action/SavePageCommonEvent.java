/*
 * Base for a plugin action that saves a common page event: a subclass builds a
 * PageTraceCommonModel from the arguments, and execute passes it with a callback made from the
 * container context to the delegate's savePageCommonEvent.
 */
package com.galdarix.uhome.uplus.plugins.trace.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceCommonModel;

public abstract class SavePageCommonEvent<Arguments, ContainerContext>
        extends UpTracePluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "savePageCommonEvent";

    public SavePageCommonEvent() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback callback = createBaseCallback(containerContext);
        delegate.savePageCommonEvent(getCommonModel(arguments), callback);
    }

    protected abstract PageTraceCommonModel getCommonModel(Arguments arguments);
}
