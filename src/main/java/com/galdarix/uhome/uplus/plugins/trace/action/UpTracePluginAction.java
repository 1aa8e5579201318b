/*
 * Binds the generic plugin action to UpTracePluginDelegate for every trace action in this package.
 */
package com.galdarix.uhome.uplus.plugins.trace.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.trace.UpTracePluginDelegate;

public abstract class UpTracePluginAction<Arguments, ContainerContext>
        extends UpPluginAction<UpTracePluginDelegate, Arguments, ContainerContext> {

    /**
     * Package-private, so only classes in this package can extend it directly.
     */
    UpTracePluginAction(String action) {
        super(action);
    }

    /**
     * Every concrete subclass must implement this, even those whose execute never reads a URL.
     */
    protected abstract String getPageUrl(Arguments arguments);
}
