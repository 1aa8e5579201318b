// Stand-in for mPaaS Nebula's H5SimplePlugin: base of the JSAPI plugins a page creates by class name.
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {

    public void onInitialize(H5CoreNode coreNode) {
    }

    public void onPrepare(H5EventFilter filter) {
    }

    /** @return true when the event is consumed and no further plugin sees it */
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    /** @return true when the event is handled */
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public void onRelease() {
    }
}
