/*
 * Singleton lifecycle callback that counts started activities to turn individual starts and stops
 * into app-level foreground and background events. It also remembers the last resumed activity by
 * weak reference. onCreate must run before events can arrive, since only then is it registered; a
 * listener added at any time receives the transitions that come after it.
 */
package com.galdarix.uhome.crash.monitor.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: tells listeners when the app comes to the foreground (first
 * started activity) and goes to the background (last one stopped), and keeps the resumed one.
 */
public class AppStatusService implements Application.ActivityLifecycleCallbacks {

    public interface AppStatusListener {
        void notifyEnterForeground();

        void notifyEnterBackground();
    }

    private static final AppStatusService INSTANCE = new AppStatusService();

    /**
     * Copy-on-write, so a listener may be added while a notification loop is running; each loop
     * sees the list as it was when the loop began.
     */
    private final List<AppStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Weak, so a finished activity is not held in memory. It starts empty, so getCurrentActivity
     * returns null until the first resume.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * The number of activities between start and stop. For example, A starts (1, foreground), B
     * starts (2), A stops (1), then B stops (0, background).
     */
    private int startedCount;
    private boolean created;

    private AppStatusService() {
    }

    public static AppStatusService getInstance() {
        return INSTANCE;
    }

    /**
     * Registers once with the application.
     */
    public synchronized void onCreate(Application application) {
        // The flag stops a second call from registering again, which would deliver every event
        // twice and double the count.
        if (!created) {
            created = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void addListener(AppStatusListener listener) {
        // contains uses equals, so a listener equal to one already in the list is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only the step from 0 to 1 notifies.
        if (startedCount++ == 0) {
            for (AppStatusListener listener : listeners) {
                listener.notifyEnterForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives without a matching
        // start, such as for an activity started before registration.
        if (startedCount > 0 && --startedCount == 0) {
            for (AppStatusListener listener : listeners) {
                listener.notifyEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the remembered one, so destroying a
        // background activity keeps the current reference.
        if (currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }
}
