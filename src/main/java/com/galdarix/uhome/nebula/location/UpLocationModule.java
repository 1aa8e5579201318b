/*
 * Serves the getLocation bridge call from H5 pages by building a fresh NebulaGetLocationInfo for
 * each event. Each one is wired to the single UpLocationPlugin created in onInitialize and to a
 * GPS-settings proxy that supplies the event's activity. It also gets a callback that converts the
 * output JSON and sends it back through the bridge. onRelease destroys the shared plugin.
 */
package com.galdarix.uhome.nebula.location;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.location.UpGpsSettingsProxy;
import com.galdarix.uhome.uplus.plugins.location.UpLocationPlugin;

public class UpLocationModule extends H5SimplePlugin {

    public static final String ACTION_LOCATION = "getLocation";
    private UpLocationPlugin upLocationPlugin;

    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        upLocationPlugin = new UpLocationPlugin();
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(ACTION_LOCATION);
    }

    @Override
    public boolean interceptEvent(final H5Event event, final H5BridgeContext bridgeContext) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", this.getClass().getSimpleName(), event.getAction(), event.getParam());
        // The action match ignores case; the method returns true whether or not it matched, so
        // every event reaching here is reported as intercepted.
        if (event.getAction().equalsIgnoreCase(ACTION_LOCATION)) {
            getLocation(event, bridgeContext);
        }
        return true;
    }

    private void getLocation(final H5Event event, final H5BridgeContext context) {
        // A new action object per call keeps each request's event, proxy and callback apart, while
        // the delegate plugin is shared across calls.
        final NebulaGetLocationInfo nebulaGetLocationInfo = new NebulaGetLocationInfo();
        nebulaGetLocationInfo.setDelegate(upLocationPlugin);
        nebulaGetLocationInfo.setUpGpsSettingsProxy(new UpGpsSettingsProxy() {
            @Override
            public Activity getActivity() {
                return event.getActivity();
            }
        });
        // Only out is forwarded to the page; code and data are neither logged nor sent.
        nebulaGetLocationInfo.setCallback((code, out, data) -> {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            context.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        nebulaGetLocationInfo.execute(event, context);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Guards against release before onInitialize ran, when no plugin was created.
        if (upLocationPlugin != null) {
            upLocationPlugin.destroy();
        }
    }
}
