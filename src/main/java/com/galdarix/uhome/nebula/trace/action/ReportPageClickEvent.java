/*
 * Handles the H5 request that reports a click. It checks actionCode and extentInfo and flattens
 * extentInfo into a string map. It then resolves and shortens the page URL, fills a
 * PageTraceClickModel with title and user agent, and passes it to the page trace manager's click
 * store. Each path sends exactly one bridge result and one log line; validation failures return
 * early with code 900003 before anything is saved.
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

public class ReportPageClickEvent extends BasicAction {
    /**
     * URL supplied at construction; used only when the request carries no url, ahead of
     * getCurrentUrl.
     */
    private String pageUrl;
    public ReportPageClickEvent(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public void execute(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        JSONObject param = h5Event.getParam();
        String url = NebulaHelper.optString(param, "url");
        String actionCode = NebulaHelper.optString(param, "actionCode");
        JSONObject extentInfo = NebulaHelper.optJsonObject(param, "extentInfo");
        // Validation order matters: a missing actionCode is reported first, so a request lacking
        // both fields gets only the actionCode message.
        if (TextUtils.isEmpty(actionCode)) {
            JSONObject object = CommonResultHelper.obtainCommonResult("900003", "actionCode不能为空");
            h5BridgeContext.sendBridgeResult(object);
            NebulaLog.logger().info("H5 {}, out: {}", h5Event.getAction(), object);
            return;
        }
        if (extentInfo == null) {
            JSONObject object = CommonResultHelper.obtainCommonResult("900003", "extentInfo不能为空");
            h5BridgeContext.sendBridgeResult(object);
            NebulaLog.logger().info("H5 {}, out: {}", h5Event.getAction(), object);
            return;
        }
        // Each value goes through getString, so numbers or nested objects in extentInfo end up in
        // their string form in the map.
        Iterator it = extentInfo.keySet().iterator();
        HashMap<String, String> map = new HashMap<>();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = extentInfo.getString(key);
            map.put(key, value);
        }

        // Fallback order for the URL is the request url, then the constructor pageUrl, then
        // getCurrentUrl.
        if (UpBaseHelper.isBlank(url)) {
            if (!TextUtils.isEmpty(pageUrl)) {
                url = pageUrl;
            } else {
                url = getCurrentUrl(h5Event);
            }
        }
        // String.replace removes every occurrence of the fixed domain prefix, so a page under that
        // domain is stored as its path alone, e.g. the prefix followed by mall/detail becomes
        // mall/detail; URLs on other hosts are kept whole.
        String DomainName = "https://pages.example/";
        if (!url.isEmpty() && url.contains(DomainName)) {
            url = url.replace(DomainName, "");
        }
        String dataType = NebulaHelper.optString(param, "dataType");
        String title = NebulaHelper.getTitle();
        String userAgent = NebulaHelper.getUserAgent();
        PageTraceClickModel pageTraceClickModel = new PageTraceClickModel();
        pageTraceClickModel.setActionCode(actionCode);
        pageTraceClickModel.setBrowser(userAgent);
        // A missing dataType is stored as an empty string rather than null.
        if (null == dataType) {
            dataType = "";
        }
        pageTraceClickModel.setDataType(dataType);
        pageTraceClickModel.setExtendInfo(map);
        pageTraceClickModel.setTitle(title);
        pageTraceClickModel.setUrl(url);
        PageTraceInjection.provideManager().savePageClickEvent(pageTraceClickModel);
        JSONObject object = CommonResultHelper.obtainSuccessResult(null);
        h5BridgeContext.sendBridgeResult(object);
        NebulaLog.logger().info("H5 {}, out: {}", h5Event.getAction(), object);



    }
}
