/*
 * Base for the H5 bridge trace actions: each subclass's execute reads the event parameters,
 * records a trace and answers the bridge, and calls getCurrentUrl when the request gives no URL.
 */
package com.galdarix.uhome.nebula.trace.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.monitor.PageGroup;

public abstract class BasicAction {

    /**
     * Uses the URL held by an activity that is a PageGroup.PageStore; if there is none or it is
     * blank, falls back to the H5 page's share URL and logs it.
     */
    String getCurrentUrl(H5Event param) {

        Activity activity = param.getActivity();
        String pageNameByStore = null;
        if (activity instanceof PageGroup.PageStore) {
            pageNameByStore = ((PageGroup.PageStore) activity).getPageUrl();
        }
        if (UpBaseHelper.isBlank(pageNameByStore)) {
            H5Page h5Page = param.getH5page();
            pageNameByStore = h5Page.getShareUrl();
            NebulaLog.logger().info("h5Page, getShareUrl: {}", h5Page.getShareUrl());
        }
        return pageNameByStore;
    }

    abstract void execute(H5Event param, H5BridgeContext bridgeContext);
}
