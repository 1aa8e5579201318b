/*
 * Base for a plugin action that reports page load timing. Subclasses read the page URL, a tag name
 * and a timestamp from the arguments, and execute forwards them with a callback built from the
 * container context to the delegate's reportPageLoadTime.
 */
package com.galdarix.uhome.uplus.plugins.trace.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class ReportPageLoadTime<Arguments, ContainerContext>
        extends UpTracePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "reportPageLoadTime";

    public ReportPageLoadTime() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final String pageUrl = getPageUrl(arguments);
        final String tagName = getTagName(arguments);
        final String timestamp = getTimestamp(arguments);
        UpBaseCallback callback = createBaseCallback(containerContext);
        delegate.reportPageLoadTime(pageUrl, tagName, timestamp, callback);
    }

    protected abstract String getTagName(Arguments arguments);

    /**
     * The timestamp stays a String here and is passed on without parsing.
     */
    protected abstract String getTimestamp(Arguments arguments);
}
