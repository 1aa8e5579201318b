/*
 * Bridges two H5 actions, wechatPay and launchWxMiniProgram, to action objects that share one
 * UpWxPayPlugin delegate. onPrepare registers both action names and creates that delegate, so it
 * has to run before handleEvent. handleEvent logs each call and routes it by action name. Each
 * handler builds its action object once, installs a callback bound to the current bridge context,
 * then executes it. The callback turns the response into a JSON object and sends it back as the
 * bridge result.
 */
package com.galdarix.uhome.nebula.authorize.webchat;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.authorize.webchat.action.NebulaLaunchWxMiniProgram;
import com.galdarix.uhome.nebula.authorize.webchat.action.NebulaOpenWxPay;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.wxpay.UpWxPayPlugin;

public class UpWechatModule extends H5SimplePlugin {

    public static final String WECHAT_PAY = "wechatPay";
    public static final String WECHAT_LAUNCH_MINI_PROGRAM = "launchWxMiniProgram";
    /**
     * Created in onPrepare and handed to both action objects as their delegate; it is null until
     * onPrepare has run.
     */
    private UpWxPayPlugin upWxPayPlugin;
    private NebulaOpenWxPay nebulaOpenWxPay;
    private NebulaLaunchWxMiniProgram launchWxMiniProgram;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(WECHAT_PAY);
        filter.addAction(WECHAT_LAUNCH_MINI_PROGRAM);

        upWxPayPlugin = new UpWxPayPlugin();

    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}",
                getClass().getSimpleName(), event.getAction(), event.getParam());

        // Returning true marks the event as handled by this plugin; any other action returns false
        // and is left for the container to route elsewhere.
        switch (event.getAction()) {
            case WECHAT_PAY:
                wechatPay(event, context);
                return true;
            case WECHAT_LAUNCH_MINI_PROGRAM:
                launchWxMiniProgram(event, context);
                return true;
            default:
                return false;
        }
    }

    private void wechatPay(H5Event event, H5BridgeContext context) {
        // Built on first use and then reused, so it keeps the activity of the first event that
        // created it; later events with another activity still use that first one.
        if (nebulaOpenWxPay == null) {
            nebulaOpenWxPay = new NebulaOpenWxPay(event.getActivity());
            nebulaOpenWxPay.setDelegate(upWxPayPlugin);
        }

        // Replaced on every call so the result goes to this event's bridge context and not to the
        // context of an earlier call.
        nebulaOpenWxPay.setCallback((type, response, nextContext) -> {
            com.alibaba.fastjson.JSONObject jsonObject = NebulaHelper.convertJsonObject(response);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            context.sendBridgeResult(jsonObject);
        });

        nebulaOpenWxPay.execute(event, context);
    }


    private void launchWxMiniProgram(H5Event event, H5BridgeContext context) {
        if (launchWxMiniProgram == null) {
            launchWxMiniProgram = new NebulaLaunchWxMiniProgram(event.getActivity());
            launchWxMiniProgram.setDelegate(upWxPayPlugin);
        }

        // Rebound per call for the same reason as in wechatPay, so each launch answers its own
        // caller.
        launchWxMiniProgram.setCallback((type, response, nextContext) -> {
            com.alibaba.fastjson.JSONObject jsonObject = NebulaHelper.convertJsonObject(response);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            context.sendBridgeResult(jsonObject);
        });

        launchWxMiniProgram.execute(event, context);
    }
}
