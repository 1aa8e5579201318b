/*
 * Handles the H5 request announcing an in-page navigation. It maps the type string to a
 * PageGroup.Type and requires a selfPageUrl. It then records a page trace for the activity with
 * the converted URL, the title and the user agent. When the bridge context is a
 * PageGroup.PageStore, it also stores the raw URL there.
 */
package com.galdarix.uhome.nebula.trace.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.monitor.PageGroup;

public class ReportSelfPageChange extends BasicAction {
    @Override
    public void execute(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String type = NebulaHelper.optString(h5Event.getParam(), "type");
        String selfPageUrl = NebulaHelper.optString(h5Event.getParam(), "selfPageUrl");
        String selfPageTitle = NebulaHelper.optString(h5Event.getParam(), "selfPageTitle");
        // Only the exact, case-sensitive strings GOTO and BACK are accepted; anything else,
        // including null, leaves pageType null and is rejected below.
        PageGroup.Type pageType = null;
        if (type != null) {
            switch (type) {
                case "GOTO":
                    pageType = PageGroup.Type.GOTO;
                    break;
                case "BACK":
                    pageType = PageGroup.Type.BACK;
                    break;
            }
        }
        if (pageType == null) {
            JSONObject object = CommonResultHelper.obtainErrorResult("900003", "导航类型只支持GOTO和BACK");
            h5BridgeContext.sendBridgeResult(object);
            NebulaLog.logger().info("H5 {}, out: {}", h5Event.getAction(), object);
            return;
        }

        // This check is reached only with a valid type, so in practice it rejects a missing
        // selfPageUrl.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(selfPageUrl)) {
            JSONObject object = CommonResultHelper.obtainErrorResult("900003", "导航类型，父页面地址，目标/当前页面地址均不能为空");
            h5BridgeContext.sendBridgeResult(object);
            NebulaLog.logger().info("H5 {}, out: {}", h5Event.getAction(), object);
            return;
        }
        // The trace gets the converted URL, while the PageStore below keeps selfPageUrl exactly as
        // sent.
        String convertedPageUrl = NebulaHelper.convertPageUrl(selfPageUrl);
        String userAgent = NebulaHelper.getUserAgent();
        PageTraceInjection.provideManager().savePageTrace(h5Event.getActivity(), convertedPageUrl, selfPageTitle, userAgent, null);

        //同时将当前url存储到PageGroup
        if (h5BridgeContext instanceof PageGroup.PageStore) {
            // Stores the unconverted URL, so later reads from this store see it as the page sent
            // it.
            PageGroup.PageStore pageStore = (PageGroup.PageStore) h5BridgeContext;
            pageStore.setPageUrl(selfPageUrl);
        }
        JSONObject object = CommonResultHelper.obtainSuccessResult(null);
        h5BridgeContext.sendBridgeResult(object);
        NebulaLog.logger().info("H5 {}, out: {}", h5Event.getAction(), object);
    }
}
