// Stand-in for mPaaS quinox's StartupSafeguard (not served): the framework's start-pending flags.
package com.alipay.mobile.quinox.startup;

public class StartupSafeguard {

    private static final StartupSafeguard INSTANCE = new StartupSafeguard();

    private volatile boolean startupPending;
    private volatile boolean internalPreparePending;

    public static StartupSafeguard getInstance() {
        return INSTANCE;
    }

    public void setStartupPending(boolean pending) {
        startupPending = pending;
    }

    public void setInternalPreparePending(boolean pending) {
        internalPreparePending = pending;
    }
}
