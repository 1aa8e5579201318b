/*
 * Base for a plugin action that reports that a page finished loading. execute reads the page URL
 * and a status from the arguments, then reports them through the delegate for the Activity, the
 * Fragment, or both that the subclass supplies.
 */
package com.galdarix.uhome.uplus.plugins.trace.action;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class ReportPageLoadSuccess<Arguments, ContainerContext>
        extends UpTracePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "reportPageLoadSuccess";

    public ReportPageLoadSuccess() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final String pageUrl = getPageUrl(arguments);
        final String status = getStatus(arguments);
        UpBaseCallback callback = createBaseCallback(containerContext);
        // Each host is checked on its own: when both are non-null the delegate is called twice
        // with the same callback, and when both are null nothing is reported.
        Activity activity = getActivity();
        if (activity != null) {
            delegate.reportPageLoadSuccess(activity, pageUrl, status, callback);
        }
        Fragment fragment = getFragment();
        if (fragment != null) {
            delegate.reportPageLoadSuccess(fragment, pageUrl, status, callback);
        }
    }

    protected abstract String getStatus(Arguments arguments);

    protected abstract Activity getActivity();

    protected abstract Fragment getFragment();
}
