/*
 * Handles the H5 request that records a page load timing point: pageName and tagName are required,
 * pageName is converted with NebulaHelper.convertPageUrl, and the three values with timeStamp go
 * to savePageLoadTime.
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

public class SavePageLoadTime extends BasicAction {
    @Override
    public void execute(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String pageName = NebulaHelper.optString(h5Event.getParam(), "pageName");
        String tagName = NebulaHelper.optString(h5Event.getParam(), "tagName");
        // timeStamp is passed on as a string without any check, so it may be null or empty.
        String timeStamp = NebulaHelper.optString(h5Event.getParam(), "timeStamp");
        // pageName is checked before tagName, so a request missing both reports only pageName;
        // either failure answers 900003 and records nothing.
        if (TextUtils.isEmpty(pageName)) {
            JSONObject object = CommonResultHelper.obtainCommonResult("900003", "pageName不能为空");
            h5BridgeContext.sendBridgeResult(object);
            NebulaLog.logger().info("H5 {}, out: {}", h5Event.getAction(), object);
            return;
        }
        if (TextUtils.isEmpty(tagName)) {
            JSONObject object = CommonResultHelper.obtainCommonResult("900003", "tagName不能为空");
            h5BridgeContext.sendBridgeResult(object);
            NebulaLog.logger().info("H5 {}, out: {}", h5Event.getAction(), object);
            return;
        }
        // Conversion happens after validation, so the emptiness check applies to the raw name.
        pageName = NebulaHelper.convertPageUrl(pageName);
        PageTraceInjection.provideManager().savePageLoadTime(pageName, tagName, timeStamp);
        JSONObject object = CommonResultHelper.obtainSuccessResult(null);
        h5BridgeContext.sendBridgeResult(object);
        NebulaLog.logger().info("H5 {}, out: {}", h5Event.getAction(), object);

    }
}
