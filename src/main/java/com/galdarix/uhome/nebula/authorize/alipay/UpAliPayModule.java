/*
 * Bridges the alipayOrder H5 call to the Alipay payment plugin. onPrepare adds the action to the
 * filter and creates the plugin. handleEvent routes a matching event to aliPay. aliPay reuses a
 * single NebulaOpenAliPay, replaces its callback with one that sends the converted result to this
 * event's bridge context, and then runs it. Any other action returns false and is left to other
 * plugins.
 */
package com.galdarix.uhome.nebula.authorize.alipay;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.authorize.alipay.action.NebulaOpenAliPay;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.alipay.UpAliPayPlugin;

/**
 * 支付宝插件
 */
public class UpAliPayModule extends H5SimplePlugin {


    private UpAliPayPlugin upAliPayPlugin;
    public static final String ALI_PAY = "alipayOrder";//支付宝
    /**
     * Created lazily on the first payment, using that event's activity, and reused for later
     * payments.
     */
    private NebulaOpenAliPay nebulaOpenAliPay;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(ALI_PAY);
        upAliPayPlugin = new UpAliPayPlugin();
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(), event.getParam());
        switch (event.getAction()) {
            case ALI_PAY: {
                aliPay(event, context);
                return true;
            }
        }
        return false;
    }

    private void aliPay(H5Event event, H5BridgeContext context) {
        if (nebulaOpenAliPay == null) {
            // The activity is fixed at construction, so later calls keep the activity from the
            // first event.
            nebulaOpenAliPay = new NebulaOpenAliPay(event.getActivity());
            nebulaOpenAliPay.setDelegate(upAliPayPlugin);
        }
        // The callback is replaced on each call, so results are delivered to the most recent
        // caller's context.
        nebulaOpenAliPay.setCallback((success, result, callbackContext) -> {
            com.alibaba.fastjson.JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            context.sendBridgeResult(resultJson);
        });
        // The bridge context is passed as the callback context, which matches the action's second
        // type parameter.
        nebulaOpenAliPay.execute(event, context);
    }
}
