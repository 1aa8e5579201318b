// Stand-in for mPaaS's QuinoxlessApplicationLike (quinoxless framework, not served): the app's own
// application object. QuinoxlessApplication, the Application the manifest names, creates it and
// forwards attachBaseContext, onCreate, onConfigurationChanged and getResources to it; once the
// framework is up it calls onMPaaSFrameworkInitFinished(). It is a Context over the base context.
package com.alipay.mobile.framework.quinoxless;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Process;

import java.util.List;

public abstract class QuinoxlessApplicationLike extends ContextWrapper {

    private Application application;

    public QuinoxlessApplicationLike() {
        super(null);
    }

    final void attach(Application application) {
        this.application = application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Called by the framework once it has finished its own start (after privacy consent). */
    public void onMPaaSFrameworkInitFinished() {
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public Context getApplicationContext() {
        return application;
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        application.registerActivityLifecycleCallbacks(callback);
    }

    public boolean isMainProcess() {
        return getPackageName().equals(getProcessName());
    }

    /** Name of this process: the running process with this pid, else the one the host bound. */
    public String getProcessName() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return Application.getProcessName();
    }
}
