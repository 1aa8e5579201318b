// Stand-in for the mPaaS framework's LauncherApplicationAgent: the running Application and its MicroApplicationContext.
package com.alipay.mobile.framework;

import android.app.ActivityThread;
import android.app.Application;

public class LauncherApplicationAgent {

    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public Application getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    public String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
