/*
 * Tracks activity lifecycle events to gate startup on the user's agreement to the terms of
 * service. Every created activity is kept as a weak reference for exit(). A started-minus-stopped
 * counter moves mStatus from STATUS_STARTUP to foreground on any resume, and to background when
 * the counter returns to zero. An ActivityResponsable activity releases the permission gate latch.
 * An entry activity instead shows the terms dialog when it is still needed, waiting on the
 * pre-init latch first, and arms a one-shot check that exits the app if it reaches the background
 * without agreement; the dialog result also releases the gate latch.
 */
package com.mpaas.privacypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.common.logging.api.utils.PrivacyResultCallback;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.app.ui.ActivityResponsable;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 协议拦截器处理流程切入点--生命周期
 *
 */
public class PPLifeCycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Collection of application activities.
     */
    private static final List<WeakReference<Activity>> sWeakActivities = new ArrayList<WeakReference<Activity>>();

    /**
     * 入口Activity的合集。
     */
    static final HashSet<String> ENTRY_ACTIVITY_NAMES = new HashSet<String>(2);

    static {
        // Only activities whose exact class name is in this set trigger the terms check in
        // onActivityCreated; subclasses don't match.
        ENTRY_ACTIVITY_NAMES.add("com.alipay.mobile.quinox.LauncherActivity");
    }

    private static final String TAG = "PermissionGateLifeCycle";

    static final int STATUS_STARTUP = 0;
    static final int STATUS_BACKGROUND = 1;
    static final int STATUS_FOREGROUND = 2;

    /**
     * Returns one of the STATUS_* values; it stays STATUS_STARTUP until the first activity
     * resumes.
     */
    public int getStatus() {
        return mStatus;
    }

    private int mStatus = STATUS_STARTUP;
    /**
     * Example: A starts (1), B starts (2), A stops (1), B stops (0), and only then does the status
     * become background.
     */
    private int mActiveActivityCount = 0; // onActivityStarted = +1, onActivityStopped = -1

    /**
     * 仅在显示协议弹窗后启用。
     */
    private PPLifeCycle.KillSelfOnBackground mKillSelfOnBackground = null;

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        String name = activity.getClass().getName();
        TraceLogger.d(TAG, "onActivityCreated(" + name + ")");

        // The list is static and shared with exit() and onActivityDestroyed, so every access holds
        // its lock.
        synchronized (sWeakActivities) {
            sWeakActivities.add(new WeakReference<Activity>(activity));
        }

        // 释放启动卡控
        if (activity instanceof ActivityResponsable) {
            // This returns before the entry-activity check, so an ActivityResponsable activity
            // never shows the dialog; countDown on a latch already at zero has no effect.
            PermissionGate.getInstance().getPermissionGateCountDownLatch().countDown();
            TraceLogger.i(TAG, "0.mPermissionGate.countDown()");
            return;
        }

        if (!ENTRY_ACTIVITY_NAMES.contains(name)) {
            return;
        }

        // 未同意则显示 PP Dialog
        if (CommonbizPrivacyUtil.shouldShowTermsOfServiceDialog(activity)) {
            TraceLogger.d(TAG, "onCreated, show TOS dialog");
            showTermOfServiceDialog(activity);
            // Armed only after the dialog is requested and cleared after its first run in
            // onActivityStopped, so the background check fires at most once per arming.
            this.mKillSelfOnBackground = new PPLifeCycle.KillSelfOnBackground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String name = activity.getClass().getName();
        this.mActiveActivityCount++;
        TraceLogger.v(TAG, "onActivityStarted(" + name + ") mActiveActivityCount=" + mActiveActivityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TraceLogger.v(TAG, "onActivityResumed(" + activity.getClass().getName() + ")");
        this.mStatus = STATUS_FOREGROUND;
        TraceLogger.v(TAG, "mStatus = STATUS_FOREGROUND(2)");

    }

    @Override
    public void onActivityPaused(Activity activity) {
        TraceLogger.v(TAG, "onActivityPaused(" + activity.getClass().getName() + ")");
    }


    @Override
    public void onActivityStopped(Activity activity) {
        String name = activity.getClass().getName();
        this.mActiveActivityCount--;
        // The check fires only on the stop that brings the count to zero; a start without a
        // matching stop keeps the app counted as foreground.
        if (this.mActiveActivityCount == 0) {
            this.mStatus = STATUS_BACKGROUND;

            TraceLogger.v(TAG, "mStatus = STATUS_BACKGROUND(1)");

            if (this.mKillSelfOnBackground != null) {
                // Passes the activity whose stop emptied the count, which exitApp uses to move the
                // task back and to kill the process.
                this.mKillSelfOnBackground.killSelfIfNeeded(activity);
                this.mKillSelfOnBackground = null;
            }
        }
        TraceLogger.v(TAG, "onActivityStopped(" + name + "), mActiveActivityCount=" + mActiveActivityCount + ", mStatus=" + mStatus);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        TraceLogger.v(TAG, "onActivitySaveInstanceState(" + activity.getClass().getName() + ")");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TraceLogger.d(TAG, "onActivityDestroyed(" + activity.getClass().getName() + ")");
        synchronized (sWeakActivities) {
            Iterator<WeakReference<Activity>> iter = sWeakActivities.iterator();
            while (iter.hasNext()) {
                Activity a = iter.next().get();
                // This also prunes references whose activity was already collected, so the list
                // doesn't keep dead entries.
                if (a == null || a == activity) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * 显示协议用户卡控弹窗。
     *
     * @param activity 入口activity。
     */
    private void showTermOfServiceDialog(Activity activity) {
        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);
        final CountDownLatch preInitCountDownLatch = PermissionGate.getInstance().getPreInitCountDownLatch();
        // A count of zero means pre-init has finished, so the dialog is shown on the current
        // thread; otherwise a background task waits for the latch first.
        if (0L == preInitCountDownLatch.getCount()) {
            TraceLogger.d(TAG, "preInitCountDownLatch is 0, show TOS directly");
            showTermsOfServiceImpl(activity);
        } else {
            TraceLogger.d(TAG, "preInitCountDownLatch > 0, wait to show TOS");
            AsyncTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 等待预初始化完成后，弹窗。
                    try {
                        TraceLogger.i(TAG, "tos.mPreInit.await() start.");
                        preInitCountDownLatch.await();
                        TraceLogger.i(TAG, "tos.mPreInit.await() end.");
                        // The activity is held weakly while waiting, so a collected entry activity
                        // gets no dialog; showing is posted back to the UI thread.
                        final Activity activity = weakActivity.get();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTermsOfServiceImpl(activity);
                                }
                            });
                        } else {
                            TraceLogger.e(TAG, "activity recycled ?");
                        }
                    } catch (Throwable t) {
                        TraceLogger.e(TAG, "fail wait pre init latch", t);
                    }
                }
            }, "showTermsOfService");
        }
    }

    private void showTermsOfServiceImpl(final Activity activity) {
        TraceLogger.d(TAG, "showTermsOfServiceImpl: " + activity);
        StartupSafeguard.getInstance().setStartupPending(false);
        StartupSafeguard.getInstance().setInternalPreparePending(false);

        PrivacyUtil.getPrivacyListener().showPrivacy(activity, new PrivacyResultCallback() {

            @Override
            public void onResult(boolean agreed) {
                TraceLogger.d(TAG, "onResult: agreed TOS = " + agreed);
                //关闭卡控
                PermissionGate.getInstance().getPermissionGateCountDownLatch().countDown();
                // The gate latch is released whether or not the user agreed; only agreement sends
                // the PrivacyAgreed broadcast from the entry activity.
                if (agreed) {
                    Intent intent = new Intent("com.mpaas.android.tos.PrivacyAgreed");
                    activity.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Finishes every tracked activity that is still alive, then empties the list, under the same
     * lock as the lifecycle callbacks.
     */
    public static void exit() {
        synchronized (sWeakActivities) {
            for (WeakReference<Activity> ref : sWeakActivities) {
                Activity activity = ref.get();
                if (activity != null) {
                    TraceLogger.e(TAG, activity + ".finish()");
                    activity.finish();
                }
            }
            sWeakActivities.clear();
        }
    }

    static void exitApp(Activity calling) {
        // The throwable only records the caller's stack in the log; it is never thrown.
        TraceLogger.i(TAG, "exitApp", new Throwable("stack"));
        // The task is moved to the back and given 500 ms before the activities are finished; an
        // interrupt is logged and the exit continues.
        calling.moveTaskToBack(true);
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            PPLifeCycle$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "InterruptedException = " + e.getMessage());
            Log.e(TAG, "stack", e);
        }

        exit();

        try {
            // killSelfNoRestart runs first and killSelf second; if either throws, the rest is
            // skipped and the throwable is logged, not passed to the caller.
            CleanUtil.killSelfNoRestart(calling);
            CleanUtil.killSelf();
        } catch (Throwable t) {
            TraceLogger.e(TAG, "fail suicide", t);
        }
    }

    /**
     * 未同意协议时进入后台，立即自杀。
     */
    private static class KillSelfOnBackground {
        private final Context mContext;

        KillSelfOnBackground(Context context) {
            this.mContext = context;
        }

        void killSelfIfNeeded(Activity calling) {
            // Agreement is read again at background time: if it was recorded by then, nothing
            // happens; otherwise the app exits through exitApp.
            if (PrivacyUtil.isUserAgreed(this.mContext)) {
                TraceLogger.d(TAG, "agreed terms of service, ok");
            } else {
                TraceLogger.d(TAG, "kill self on background");
                PPLifeCycle.exitApp(calling);
            }
        }
    }
}
