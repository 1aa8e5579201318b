/*
 * Adapts the shared AliPay action to Nebula pages. The activity is fixed when the action is built,
 * and the payment parameters are read from the H5 event.
 */
package com.galdarix.uhome.nebula.authorize.alipay.action;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.alipay.AliPayParam;
import com.galdarix.uhome.uplus.alipay.action.AliPay;

/**
 * 支付宝支付
 */
public class NebulaOpenAliPay extends AliPay<H5Event, H5BridgeContext> {

    private Activity activity;

    public NebulaOpenAliPay(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected AliPayParam getAliPayParam(H5Event argument) {
        AliPayParam aliPayParam =  new AliPayParam();
        // Reads the order string from the event parameters with NebulaHelper.optString instead of
        // direct access.
        aliPayParam.setOrder(NebulaHelper.optString(argument.getParam(), "order"));
        return aliPayParam;
    }
}
