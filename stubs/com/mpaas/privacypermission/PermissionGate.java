// Stand-in for mPaaS privacy-permission's PermissionGate (not served): the latches the framework's
// start waits on: its pre-init (already done in the stand-in) and the privacy gate.
package com.mpaas.privacypermission;

import java.util.concurrent.CountDownLatch;

public class PermissionGate {

    private static final PermissionGate INSTANCE = new PermissionGate();

    private final CountDownLatch preInitCountDownLatch = new CountDownLatch(0);
    private final CountDownLatch permissionGateCountDownLatch = new CountDownLatch(1);

    public static PermissionGate getInstance() {
        return INSTANCE;
    }

    public CountDownLatch getPreInitCountDownLatch() {
        return preInitCountDownLatch;
    }

    public CountDownLatch getPermissionGateCountDownLatch() {
        return permissionGateCountDownLatch;
    }
}
