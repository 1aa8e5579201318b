/*
 * Handles the H5 request that saves a generic page event. Unlike the other trace actions it
 * requires no field, reads snake_case keys (extend_info, action_code, data_type) and lets the
 * request override browser as well as title. It builds a PageTraceCommonModel with mode, action
 * code, browser, data type, extend info, title and URL. It passes the model to savePageCommonEvent
 * and then always sends a success result.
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
import com.galdarix.uhome.uplus.page.trace.model.PageTraceCommonModel;

import java.util.HashMap;
import java.util.Iterator;

public class SavePageCommonEvent extends BasicAction {
    @Override
    public void execute(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        JSONObject jsonObject = h5Event.getParam();
        String url = NebulaHelper.optString(jsonObject, "url");
        JSONObject extend_info = NebulaHelper.optJsonObject(jsonObject, "extend_info");
        HashMap<String, String> extendInfo = new HashMap<>();

        // A missing extend_info gives an empty map; each value is stored in string form via
        // getString.
        if (null != extend_info) {
            Iterator it = extend_info.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = extend_info.getString(key);
                extendInfo.put(key, value);
            }
        }
        // A blank url falls back to getCurrentUrl, then the domain prefix is removed in the same
        // way as in the other trace actions.
        if (UpBaseHelper.isBlank(url)) {
            url = getCurrentUrl(h5Event);
        }
        String DomainName = "https://pages.example/";
        if (!url.isEmpty() && url.contains(DomainName)) {
            url = url.replace(DomainName, "");
        }
        String mode = NebulaHelper.optString(jsonObject, "mode");
        String actionCode = NebulaHelper.optString(jsonObject, "action_code");
        String title = NebulaHelper.optString(jsonObject, "title");
        String browser = NebulaHelper.optString(jsonObject, "browser");
        // An empty or missing title or browser falls back to the container title or user agent.
        title = TextUtils.isEmpty(title) ? NebulaHelper.getTitle() : title;
        browser = TextUtils.isEmpty(browser) ? NebulaHelper.getUserAgent() : browser;

        PageTraceCommonModel pageTraceCommonModel = new PageTraceCommonModel();
        // mode and dataType are turned from null into an empty string, while actionCode is set as
        // read and may be null.
        if (null == mode) {
            mode = "";
        }
        pageTraceCommonModel.setMode(mode);
        pageTraceCommonModel.setActionCode(actionCode);
        pageTraceCommonModel.setBrowser(browser);
        String dataType = NebulaHelper.optString(jsonObject, "data_type");
        if (null == dataType) {
            dataType = "";
        }
        pageTraceCommonModel.setDataType(dataType);
        pageTraceCommonModel.setExtendInfo(extendInfo);
        pageTraceCommonModel.setTitle(title);
        pageTraceCommonModel.setUrl(url);
        PageTraceInjection.provideManager().savePageCommonEvent(pageTraceCommonModel);
        JSONObject object = CommonResultHelper.obtainSuccessResult(null);
        h5BridgeContext.sendBridgeResult(object);
        NebulaLog.logger().info("H5 {}, out: {}", h5Event.getAction(), object);

    }
}
