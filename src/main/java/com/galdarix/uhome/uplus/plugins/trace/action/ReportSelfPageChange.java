/*
 * Base for a plugin action that reports a page change inside the container. execute gathers the
 * page URL, title, user agent and extra parameters into a new UpTracer, then hands that tracer to
 * the delegate for the Activity and/or Fragment that the subclass supplies.
 */
package com.galdarix.uhome.uplus.plugins.trace.action;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.trace.UpTracer;

import java.util.Map;

public abstract class ReportSelfPageChange<Arguments, ContainerContext>
        extends UpTracePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "reportSelfPageChange";


    public ReportSelfPageChange() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final String pageUrl = getPageUrl(arguments);
        final String title = getPageTitle(arguments);
        final String browser = getUserAgent();
        final Map<String, String> params = getParams(arguments);
        // A fresh tracer is built on each call, so nothing carries over between reports; the user
        // agent fills its browser field and the parameter map fills its extent info.
        UpTracer tracer = new UpTracer();
        tracer.setUrl(pageUrl);
        tracer.setTitle(title);
        tracer.setBrowser(browser);
        tracer.setExtentInfo(params);
        UpBaseCallback callback = createBaseCallback(containerContext);
        // Both hosts are tried independently, giving two delegate calls when both are non-null and
        // none when both are null.
        Activity activity = getActivity();
        if (activity != null) {
            delegate.reportSelfPageChange(activity, tracer, callback);
        }
        Fragment fragment = getFragment();
        if (fragment != null) {
            delegate.reportSelfPageChange(fragment, tracer, callback);
        }
    }

    protected abstract String getUserAgent();

    protected abstract String getPageTitle(Arguments arguments);

    protected abstract Map<String, String> getParams(Arguments arguments);

    protected abstract Activity getActivity();

    protected abstract Fragment getFragment();

}
