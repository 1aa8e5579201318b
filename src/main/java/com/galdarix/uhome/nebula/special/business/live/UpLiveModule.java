/*
 * Bridges the H5 container's showFloatWindow and closeFloatWindow calls to the live plugin's
 * float-window actions. onPrepare must run first: it stores the UpLivePlugin instance and
 * subscribes to both action names. handleEvent then sends each event to a helper that builds the
 * matching action, makes the plugin its delegate and sets a callback. That callback turns the
 * action's result into JSON, logs it and replies through the bridge context it gets as its token.
 */
package com.galdarix.uhome.nebula.special.business.live;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.special.business.live.impl.NebulaCloseFloatWindow;
import com.galdarix.uhome.nebula.special.business.live.impl.NebulaShowFloatWindow;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.live.UpLivePlugin;

public class UpLiveModule extends H5SimplePlugin {

    public static final String SHOW_FLOAT_WINDOW = "showFloatWindow";
    public static final String CLOSE_FLOAT_WINDOW = "closeFloatWindow";

    /**
     * Set in onPrepare and handed to every action as its delegate, so it is still null if an event
     * arrives before preparation.
     */
    private UpLivePlugin livePlugin;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        livePlugin = UpLivePlugin.getInstance();
        filter.addAction(SHOW_FLOAT_WINDOW);
        filter.addAction(CLOSE_FLOAT_WINDOW);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", this.getClass().getSimpleName(), event.getAction(), event.getParam());
        switch (event.getAction()) {
            case SHOW_FLOAT_WINDOW:
                this.showFloatWindow(event, context);
                break;

            case CLOSE_FLOAT_WINDOW:
                this.closeFloatWindow(event, context);
                break;

            // Any other action returns false, so this plugin leaves the event unhandled; both
            // known actions return true.
            default:
                return false;
        }
        return true;
    }

    private void showFloatWindow(H5Event event, H5BridgeContext context) {
        // The show action needs the page's Activity, taken from the event; the close action below
        // is built without one.
        NebulaShowFloatWindow action = new NebulaShowFloatWindow(event.getActivity());
        action.setDelegate(this.livePlugin);
        // The token is cast to H5BridgeContext, so a token of any other type makes this callback
        // throw ClassCastException instead of replying.
        action.setCallback((resultCode, result, token) -> {
            JSONObject out = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
            ((H5BridgeContext) token).sendBridgeResult(out);
        });
        action.execute(event, context);
    }

    private void closeFloatWindow(H5Event event, H5BridgeContext context) {
        NebulaCloseFloatWindow action = new NebulaCloseFloatWindow();
        action.setDelegate(this.livePlugin);
        action.setCallback((resultCode, result, token) -> {
            JSONObject out = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), out);
            ((H5BridgeContext) token).sendBridgeResult(out);
        });
        action.execute(event, context);
    }

}
