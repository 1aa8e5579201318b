/*
 * Tracks activity lifecycle app-wide through one shared instance, using three pieces of state. A
 * static list holds resumed activities, and its last entry is the current activity. A weak map
 * links created, not yet destroyed activities to their class names. A counter holds started minus
 * stopped activities. The counter drives foreground handling: the first start resets the push
 * badge to 0 and may resume message dispatch, and the last stop, with nothing resumed, pauses it.
 * The map serves name lookups and finishing every open activity.
 */
package com.galdarix.uhome.uppush;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;

import com.galdarix.uhome.uppush.delegate.intercept.impl.CustomMessageInterceptor;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <B>描述：</B>全局监控Activity生命周期变化<br>
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * 处于 resumed 状态的 activity
     */
    private static LinkedList<Activity> activityList = new LinkedList<>();

    /**
     * 已创建且未销毁的 activity 及其类名
     */
    private WeakHashMap<Activity, String> activityWeakMap = new WeakHashMap<>();
    private int activityCount = 0;

    private ActivityLifecycle(){
    }

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static class Singleton {
        private static final ActivityLifecycle INSTANCE = new ActivityLifecycle();
    }

    public static ActivityLifecycle getInstance() {
        return Singleton.INSTANCE;
    }

    public Activity getCurrentActivity() {
        return activityList.size() != 0 ? activityList.getLast() : null;
    }

    /**
     * Compares against fully qualified class names, as stored by onActivityCreated.
     */
    public boolean isExistActivity(String name) {
        synchronized (this) {
            return activityWeakMap.containsValue(name);
        }
    }

    public void destroyActivities() {
        synchronized (this) {
            // Each finished activity later reaches onActivityDestroyed, whose remove finds nothing
            // because the map is cleared right after this loop.
            for (Map.Entry<Activity, String> entry : activityWeakMap.entrySet()) {
                if (entry.getKey() != null) {
                    entry.getKey().finish();
                }
            }
            activityWeakMap.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity == null) return;
        java.util.List<Class> resumeActivityClass = Settings.getInstance().getResumeActivityClasses();
        // Creating any class listed in the Settings resume classes resumes dispatch even before
        // that activity starts.
        if (resumeActivityClass != null && resumeActivityClass.contains(activity.getClass())) {
            CustomMessageInterceptor.getInstance().resumeDispatch();
        }
        synchronized (this) {
            activityWeakMap.put(activity, activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activityCount <= 0) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> PushCenter.getInstance().setBadge(0));

            // 前后台的切换
            if (activity == null) return;
            java.util.List<Class> list = Settings.getInstance().getSkipResumeActivityClass();
            // With a null skip list nothing is resumed here; otherwise any class not in the list
            // resumes dispatch.
            if (list != null && !list.contains(activity.getClass())) {
                CustomMessageInterceptor.getInstance().resumeDispatch();
            }
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityList.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount <= 0 && activityList.isEmpty()) {
            CustomMessageInterceptor.getInstance().pauseDispatch();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            activityWeakMap.remove(activity);
        }
    }

    public int getActivityCount() {
        return this.activityCount;
    }
}
