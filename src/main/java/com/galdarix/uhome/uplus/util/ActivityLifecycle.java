/*
 * Tracks the app's activities through lifecycle callbacks and only has data once registered as the
 * application's callback. A static stack holds created activities in creation order, and a weak
 * reference holds the resumed one. A started-minus-stopped counter sends local AppResume and
 * AppPause broadcasts. Stack changes in the create and destroy callbacks and in the bulk finish
 * methods are made under the instance lock.
 */
package com.galdarix.uhome.uplus.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily on the first getInstance call.
     */
    private static ActivityLifecycle instance;
    /**
     * Weak, so this field never keeps a paused or destroyed activity alive. get() may return null
     * once that activity is collected.
     */
    private WeakReference<Activity> currentActivity = null;
    private Class mainClass = null;
    /**
     * True from an activity's resume until the next pause.
     */
    private boolean isTopApp = false;

    private static final Stack<Activity> mActivityStack = new Stack<>();

    public static ActivityLifecycle getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycle();
        }

        return instance;
    }

    private ActivityLifecycle() {
    }

    public Activity getCurrentActivity(){
        if(currentActivity == null){
            return null;
        }
        return currentActivity.get();
    }

    public void setMainActivityClass(Class<?> cls) {
        this.mainClass = cls;
    }

    /**
     * Looks for a live, non-finishing instance of the registered class or any subclass. Returns
     * false when no class was set.
     */
    public boolean isMainActivityExist() {
        if (mainClass == null)
            return false;
        int size = mActivityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = mActivityStack.get(i);
            if (activity != null && mainClass.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public void destroyActivities() {
        synchronized (this) {
            // Popping from the top finishes the newest activity first. The stack is empty
            // afterwards.
            while (!mActivityStack.isEmpty()) {
                Activity activity = mActivityStack.pop();
                if (activity != null) {
                    activity.finish();
                }
            }
            mActivityStack.clear();
        }
    }

    public void destroyOtherActivities(List<Class<?>> exceptClass){
        synchronized (this) {
            // Walks from the top down, so removing index i leaves the lower indexes valid.
            // Matching uses the exact class, so subclasses of an excepted class are still
            // finished. A null list finishes everything.
            for (int i = mActivityStack.size() - 1; i >= 0; i--) {
                Activity activity = mActivityStack.get(i);
                if (activity == null) {
                    mActivityStack.remove(i);
                } else if (exceptClass == null || !exceptClass.contains(activity.getClass())) {
                    mActivityStack.remove(i);
                    activity.finish();
                }
            }
        }
    }

    public Stack<Activity> getActivityStack() {
        return mActivityStack;
    }

    public boolean isTopApp() {
        return isTopApp;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity != null) {
            synchronized (this) {
                mActivityStack.add(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A count of 0 means no activity was started, so this start sends AppResume. Example: when
        // A opens B, B starts before A stops. The count goes 1, 2, 1 and no broadcast fires.
        if (mActivityCount == 0) {
            notifyForeground(activity);
        }
        mActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isTopApp = true;
        currentActivity = new WeakReference<Activity>(activity);

        // Each pass recomputes the same value: the resumed activity's position, or -1 if it was
        // never added.
        int causeFinish = -1;
        int size = mActivityStack.size();
        for (int i = 0; i < size; i++) {
            causeFinish = mActivityStack.indexOf(activity);
        }
        // 移除栈中位于当前恢复页面之上的页面
        if (causeFinish >= 0) {
            // Example: the stack is [A, B, C] and A resumes. Indexes 2 and 1 are removed, leaving
            // [A]. The removed activities are only dropped from tracking, not finished.
            for (int i = size - 1; i > causeFinish; i--) {
                mActivityStack.remove(i);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isTopApp = false;
        // Cleared only if the paused activity is the one tracked, so a late pause of an older
        // activity does not clear a newer resume.
        if (currentActivity != null && currentActivity.get() != null && currentActivity.get().equals(activity)) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching zero means the last started activity has stopped, which sends AppPause.
        mActivityCount--;
        if (mActivityCount == 0) {
            notifyBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Started minus stopped activities. Any value above zero counts as foreground.
     */
    int mActivityCount;

    public boolean isForeground() {
        return mActivityCount > 0;
    }

    private void notifyForeground(Activity activity) {
        Intent intent = new Intent();
        // Both events use the same action and differ only in the messageName extra.
        // LocalBroadcastManager delivers them only within this process.
        intent.setAction("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        intent.putExtra("messageName", "AppResume");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void notifyBackground(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        intent.putExtra("messageName", "AppPause");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            mActivityStack.remove(activity);
        }

    }
}
