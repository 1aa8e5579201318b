/*
 * Adapts an H5 event to the dynamic-signature action. It reads url, signKey, method, body and
 * headers from the event's parameters and builds the DynamicSignRequest that the base action
 * signs.
 */
package com.galdarix.uhome.nebula.network.impl;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.network.UpNetworkHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;
import com.galdarix.uhome.uplus.plugins.network.UpNetworkUtils;
import com.galdarix.uhome.uplus.plugins.network.action.DynamicSignRequestAction;

import java.util.Map;

public class NebulaDynamicSignRequest extends DynamicSignRequestAction<H5Event, H5BridgeContext> {

    @Override
    protected DynamicSignRequest getDynamicSignRequest(H5Event h5Event) {
        String url = NebulaHelper.optString(h5Event.getParam(), "url");
        String signKey = NebulaHelper.optString(h5Event.getParam(), "signKey");
        String method = NebulaHelper.optString(h5Event.getParam(), "method");
        String body = NebulaHelper.optString(h5Event.getParam(), "body");
        JSONObject headers = NebulaHelper.optJsonObject(h5Event.getParam(), "headers");
        // Headers come in as a JSON object and are flattened into the string map that
        // creatDynamicSignRequest expects.
        Map<String, String> heads = UpNetworkHelper.convertToMap(headers);
        return UpNetworkUtils.creatDynamicSignRequest(url, signKey, method, heads, body);
    }
}
