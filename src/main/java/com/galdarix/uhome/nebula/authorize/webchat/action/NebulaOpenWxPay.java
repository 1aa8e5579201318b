/*
 * Adapts the generic pay action to H5 events by giving it the activity passed at construction and
 * a WxPayParam built from the event parameters.
 */
package com.galdarix.uhome.nebula.authorize.webchat.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.wxpay.WxPayParam;
import com.galdarix.uhome.uplus.plugins.wxpay.action.WxPay;

public class NebulaOpenWxPay extends WxPay<H5Event, H5BridgeContext> {
    private Activity activity;

    public NebulaOpenWxPay(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected WxPayParam getWxPayParam(H5Event event) {
        WxPayParam paramBean = new WxPayParam();
        String prepayId = NebulaHelper.optString(event.getParam(),"prepayid");
        String mchId = NebulaHelper.optString(event.getParam(),"partnerid");
        String nonceStr = NebulaHelper.optString(event.getParam(),"noncestr");
        String timeStamp = NebulaHelper.optString(event.getParam(),"timestamp");
        String sign = NebulaHelper.optString(event.getParam(),"sign");

        paramBean.setTimeStamp(timeStamp);
        paramBean.setNonceStr(nonceStr);
        paramBean.setPrepayId(prepayId);
        paramBean.setPartnerId(mchId);
        paramBean.setSign(sign);
        return paramBean;
    }
}
