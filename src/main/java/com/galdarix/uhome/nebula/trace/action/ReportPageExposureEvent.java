/*
 * Handles the H5 request that reports a page exposure, with the same steps as the click report but
 * looser input rules. Only actionCode is required, a missing extentInfo yields an empty map, and a
 * missing title falls back to NebulaHelper.getTitle(). The result is a PageTraceClickModel passed
 * to savePageExposureEvent, followed by one success bridge result.
 */
package com.galdarix.uhome.nebula.trace.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceClickModel;

import java.util.HashMap;
import java.util.Iterator;

public class ReportPageExposureEvent extends BasicAction {
    @Override
    public void execute(H5Event param, H5BridgeContext bridgeContext) {
        JSONObject jsonObject = param.getParam();
        String url = NebulaHelper.optString(jsonObject, "url");
        String actionCode = NebulaHelper.optString(jsonObject, "actionCode");
        String title = NebulaHelper.optString(jsonObject, "title");
        JSONObject extentInfo = NebulaHelper.optJsonObject(jsonObject, "extentInfo");
        // actionCode is the only required field; without it the request is answered with 900003
        // and nothing is saved.
        if (TextUtils.isEmpty(actionCode)) {
            JSONObject object = CommonResultHelper.obtainCommonResult("900003", "actionCode不能为空");
            bridgeContext.sendBridgeResult(object);
            NebulaLog.logger().info("H5 {}, out: {}", param.getAction(), object);
            return;
        }
        // Unlike the click report, the request may name its own title, which takes precedence over
        // the container's title.
        if (TextUtils.isEmpty(title)) {
            title = NebulaHelper.getTitle();
        }
        HashMap<String, String> map = new HashMap<>();
        if (null != extentInfo) {
            Iterator it = extentInfo.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = extentInfo.getString(key);
                map.put(key, value);
            }
        }
        // There is no constructor URL here, so a blank url goes straight to getCurrentUrl, which
        // prefers the activity's stored page URL.
        if (UpBaseHelper.isBlank(url)) {
            url = getCurrentUrl(param);
        }
        // Strips the fixed domain prefix wherever it appears, leaving a relative path for pages
        // under that domain.
        String DomainName = "https://pages.example/";
        if (!url.isEmpty() && url.contains(DomainName)) {
            url = url.replace(DomainName, "");
        }
        String dataType = NebulaHelper.optString(jsonObject, "dataType");
        String userAgent = NebulaHelper.getUserAgent();
        PageTraceClickModel pageTraceClickModel = new PageTraceClickModel();
        pageTraceClickModel.setActionCode(actionCode);
        pageTraceClickModel.setBrowser(userAgent);
        // A null dataType is stored as an empty string.
        if (null == dataType) {
            dataType = "";
        }
        pageTraceClickModel.setDataType(dataType);
        pageTraceClickModel.setExtendInfo(map);
        pageTraceClickModel.setTitle(title);
        pageTraceClickModel.setUrl(url);
        PageTraceInjection.provideManager().savePageExposureEvent(pageTraceClickModel);
        JSONObject object = CommonResultHelper.obtainSuccessResult(null);
        bridgeContext.sendBridgeResult(object);
        NebulaLog.logger().info("H5 {}, out: {}", param.getAction(), object);
    }
}
