/*
 * Writes one main-log line when a page is created, resumed, paused or destroyed, naming the
 * activity's class. Start, stop and saved state are ignored. The Application must register it to
 * get these calls, and it writes nothing until the main logger exists.
 */
package com.galdarix.uhome.sybird.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdarix.uhome.sybird.util.MainLog;

/**
 * Records each page's lifecycle in the app's main log (the [UpMain] logger), so the log shows the
 * pages a user went through.
 */
public class LifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared by the four logged callbacks. The null check lets callbacks that arrive before the
     * logger is set pass without output.
     */
    private static void log(String event, Activity activity) {
        // The main logger exists once the init components have run their pre-init.
        if (MainLog.logger() != null) {
            // With event "onPause" and an activity of class a.b.Main, the line reads "onPause
            // a.b.Main".
            MainLog.logger().info("{} {}", event, activity.getClass().getName());
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        log("onCreate", activity);
    }

    /**
     * Start and stop are left empty, so the log holds only create, resume, pause and destroy.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        log("onResume", activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        log("onPause", activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        log("onDestroy", activity);
    }
}
