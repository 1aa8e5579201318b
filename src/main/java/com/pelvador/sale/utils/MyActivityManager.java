/*
 * Holds one process-wide reference to the activity last passed to setCurrentActivity, through a
 * WeakReference so that a finished activity can still be collected.
 */
package com.pelvador.sale.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity in front, as the SDK's lifecycle callbacks last saw it resumed.
 */
public class MyActivityManager {
    private static final MyActivityManager INSTANCE = new MyActivityManager();
    private WeakReference<Activity> currentActivity;

    public static MyActivityManager getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        // Null both before any set and after the referenced activity has been collected, so
        // callers must check the result.
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
