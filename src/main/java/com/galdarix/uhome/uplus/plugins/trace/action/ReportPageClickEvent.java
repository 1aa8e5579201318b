/*
 * Base for a plugin action that reports a page click. Subclasses pull the page URL, an action code
 * and a string parameter map out of the arguments, and execute hands all three, plus a callback
 * derived from the container context, to the delegate's reportPageClickEvent.
 */
package com.galdarix.uhome.uplus.plugins.trace.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import java.util.Map;

public abstract class ReportPageClickEvent<Arguments, ContainerContext>
        extends UpTracePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "reportPageClickEvent";

    public ReportPageClickEvent() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final String pageUrl = getPageUrl(arguments);
        final String actionCode = getActionCode(arguments);
        final Map<String, String> params = getParams(arguments);
        UpBaseCallback callback = createBaseCallback(containerContext);
        delegate.reportPageClickEvent(pageUrl, actionCode, params, callback);
    }

    protected abstract String getActionCode(Arguments arguments);

    /**
     * Extra key-value pairs sent with the click, keyed and valued as plain strings.
     */
    protected abstract Map<String, String> getParams(Arguments arguments);
}
