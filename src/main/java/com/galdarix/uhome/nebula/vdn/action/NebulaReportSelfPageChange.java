/*
 * Supplies the H5 inputs for reporting a self page change to the base tracing action. The page URL
 * and title come from the event's "selfPageUrl" and "selfPageTitle" params. The activity and
 * fragment come from a setter object that callers fill through setActivity and setFragment before
 * the base class asks for them.
 */
package com.galdarix.uhome.nebula.vdn.action;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.page.trace.monitor.PageGroup;
import com.galdarix.uhome.uplus.plugins.trace.action.ReportSelfPageChange;

import java.util.Map;

public class NebulaReportSelfPageChange
        extends ReportSelfPageChange<H5Event, H5Event>
        implements NebulaVdnPluginSetter {

    private NebulaVdnPluginSetterImpl vdnPluginSetter = new NebulaVdnPluginSetterImpl();

    @Override
    protected String getPageUrl(H5Event args) {
        // The raw param is passed through convertPageUrl before use, so the stored and reported
        // URL is the converted form.
        String pageUrl = NebulaHelper.convertPageUrl(NebulaHelper.optString(args.getParam(), "selfPageUrl"));
        Activity activity = args.getActivity();
        // Besides returning the URL, this stores it on the event's activity when that activity is
        // a PageGroup.PageStore, so each call overwrites the stored URL.
        if (activity instanceof PageGroup.PageStore) {
            ((PageGroup.PageStore) activity).setPageUrl(pageUrl);
        }
        return pageUrl;
    }

    @Override
    protected String getPageTitle(H5Event args) {
        return NebulaHelper.optString(args.getParam(), "selfPageTitle");
    }

    @Override
    protected Map<String, String> getParams(H5Event param) {
        // No parameter map is supplied to the base class; the result is always null.
        return null;
    }

    @Override
    protected String getUserAgent() {
        return NebulaHelper.getUserAgent();
    }

    @Override
    protected Activity getActivity() {
        // Returns whatever was last passed to setActivity through the shared setter object;
        // getFragment works the same way with setFragment.
        return vdnPluginSetter.getActivity();
    }

    @Override
    protected Fragment getFragment() {
        return vdnPluginSetter.getFragment();
    }

    @Override
    public void setActivity(Activity activity) {
        vdnPluginSetter.setActivity(activity);
    }

    @Override
    public void setFragment(Fragment fragment) {
        vdnPluginSetter.setFragment(fragment);
    }
}
