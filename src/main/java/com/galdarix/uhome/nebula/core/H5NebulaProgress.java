/*
 * Progress bar that animates smoothly toward targets derived from WebView load progress.
 * updateProgress maps each reported value into the top quarter of the bar and starts a segment
 * from the currently shown value. linearProgress schedules one reused UpdateRunnable that advances
 * the bar linearly over curDuration and notifies H5ProgressNotifier at begin, each step and end.
 * All state is shared between these methods on the handler's thread. Hiding the view while the
 * runnable runs is deferred until the runnable passes its target.
 */
package com.galdarix.uhome.nebula.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.view.H5Progress;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class H5NebulaProgress extends H5Progress {

    public static final String TAG = "H5NebulaProgress";
    /**
     * Shortened duration used for the final segment once the bar is already past half.
     */
    public static final int MIN_DURATION = 300;
    public static final int DEFAULT_DURATION = 1200; // "加载中"  最小要显示的时间(无论多长时间加载完成,都要显示这么多时间,以免太快瞬间过)

    private Handler mHandler;

    /**
     * Time of the latest updateProgress call; the runnable measures elapsed time from it.
     */
    private long startTime;
    private long originTime;
    private long minDuration;
    private long curDuration;
    /**
     * Value last shown on the bar. Zero means the animation has not started, and the next tick
     * fires onProgressBegin.
     */
    private int lastProgress;
    /**
     * End of the current segment; the runnable stops once it computes a value beyond it.
     */
    private int targetProgress;
    /**
     * Start of the current segment, taken from lastProgress when the segment begins.
     */
    private int lastTarget;

    private boolean isRunnableWorking = false;  //是否有线程在工作
    /**
     * The value -1 means no change is pending. The runnable applies and clears a pending value
     * after it passes its target.
     */
    private int nextVisibility; //如果有线程在工作,需要隐藏或显示该view,则等工作线程结束后再触发
    private Context mContext;

    /**
     * One reused instance, so removeCallbacks cancels any earlier schedule and only one tick chain
     * runs at a time.
     */
    private H5NebulaProgress.UpdateRunnable mUpdateRunnable = new H5NebulaProgress.UpdateRunnable();

    private H5ProgressNotifier notifier;

    /**
     * Set on begin and cleared by compareAndSet on end, so the end handling runs only once per
     * begin.
     */
    private AtomicBoolean isShowProgress = new AtomicBoolean(false);

    public H5NebulaProgress(Context context) {
        super(context);
        init(context);
    }

    public H5NebulaProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public H5NebulaProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setNotifier(H5ProgressNotifier notifier) {
        this.notifier = notifier;
    }

    private void init(Context context) {
        this.mContext = context;
        // The context is cast to Activity, so the view must be created with an Activity context.
        // The Handler is bound to the creating thread's looper.
        mHandler = new H5NebulaProgress.AppHandler((Activity)mContext);
        minDuration = DEFAULT_DURATION;
        setMax(100);
        nextVisibility = -1;
        reset();
    }

    private void reset() {
        originTime = 0;
        targetProgress = 0;
        lastTarget = 0;
        lastProgress = 0;
    }

    @Override
    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    @Override
    public void updateProgress(int newProgress) {
        long nowTime = System.currentTimeMillis();
        if (originTime == 0) {
            originTime = nowTime;
        }
        int max = getMax();
        // Maps 0..max into the top quarter. With max 100, progress 40 gives 0.25*40 + 75 = 85, and
        // progress 100 gives 100.
        int newTarget = (int) (0.25 * newProgress + 0.75 * max);
        // Targets below what is already shown are dropped, so the bar never moves backward.
        // Example: with the bar at 90, progress 40 (target 85) is ignored. Targets above max are
        // dropped too.
        if (newTarget < lastProgress || newTarget > max) {
            return;
        }
        // The new segment starts from where the bar currently is, not from the previous target.
        lastTarget = lastProgress;
        startTime = nowTime;
        targetProgress = newTarget;
        linearProgress();
    }

    private void linearProgress() {
        if (isIndeterminate()) {
            H5Log.d("H5Progress", "isIndeterminate");
            return;// 如果是Indeterminate的style  由系统转,这里不进入了
        }
        this.curDuration = this.minDuration;

        // Example: a final target of 100 from lastTarget 85 (more than 50) runs over 300 ms
        // instead of minDuration.
        if (targetProgress == getMax() && lastTarget > getMax() / 2) {
            this.curDuration = MIN_DURATION;
        }

        int deltaProgress = targetProgress - lastTarget;
        // Also prevents division by zero when the segment is empty.
        if (deltaProgress <= 0 || curDuration <= 0) {
            return;
        }
        // Example: 0 to 85 over 1200 ms gives a tick every 14 ms; 85 to 100 over 300 ms gives a
        // tick every 20 ms.
        int period = (int)(curDuration / deltaProgress);
        mHandler.removeCallbacks(mUpdateRunnable);
        mUpdateRunnable.setPeriodValue(period);
        mUpdateRunnable.setdeltaProgressValue(deltaProgress);
        mHandler.postDelayed(mUpdateRunnable, period);
    }

    @Override
    public void setVisibility(int v) {
        H5Log.d("H5Progress", "setVisibility:" + String.valueOf(v));
        // VISIBLE is applied at once. Any other value is held in nextVisibility while the runnable
        // is active.
        if (isRunnableWorking && v != View.VISIBLE) {
            this.nextVisibility = v;
        } else {
            super.setVisibility(v);
        }
    }

    @Override
    public void hideProgress() {
        H5Log.d("H5Progress", "hideProgress");
        // Bypasses the deferral in setVisibility and hides immediately.
        super.setVisibility(View.GONE);
    }

    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null) {
            NetworkInfo networkinfo = connectMgr.getActiveNetworkInfo();
            // True only when there is an active network in the CONNECTED state.
            return (networkinfo != null && networkinfo.isConnected() && networkinfo
                    .getState() == NetworkInfo.State.CONNECTED);
        } else {
            return false;
        }
    }

    private void onProgressBegin() {
        H5Log.d(H5NebulaProgress.TAG, "isShowProgress:" + isShowProgress + " visible:" + this.getVisibility());
        // Marked as shown even when no callback fires, so onProgressEnd can still run its hiding
        // path.
        isShowProgress.set(true);
        // The notifier is told only when the bar is visible and a network is connected.
        if (getVisibility() == View.VISIBLE && isNetworkAvailable(mContext)) {
            if (notifier != null) {
                notifier.onProgressBegin();
            }
        }
    }

    private void onProgress() {
        if (notifier != null) {
            notifier.onProgress(lastProgress);
        }
    }

    private void onProgressEnd() {
        H5Log.d(H5NebulaProgress.TAG, "isShowProgress:" + isShowProgress + " visible:" + this.getVisibility());
        // Runs once per begin; later calls find the flag already false.
        if (isShowProgress.compareAndSet(true, false)) {
            if (getVisibility() == View.VISIBLE) {
                if (notifier != null) {
                    // Called from the runnable while isRunnableWorking is true, so this GONE is
                    // stored in nextVisibility. The runnable applies it right after this returns.
                    setVisibility(View.GONE);
                    notifier.onProgressEnd();
                } else {
                    // Without a notifier, the bar slides up by its own height over 300 ms as it
                    // hides.
                    TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);
                    mHiddenAction.setDuration(300);
                    this.startAnimation(mHiddenAction);
                    setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops all pending ticks so none run after the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);    // 移除当前handler的所有Message和Runable队列
    }

    class UpdateRunnable implements Runnable {
        private int period;
        private int deltaProgress;

        public void setPeriodValue(int value) {
            period = value;
        }

        public void setdeltaProgressValue(int value) {
            deltaProgress = value;
        }

        @Override
        public void run() {
            isRunnableWorking = true;
            int max = getMax();
            // With max 0, the segment cannot be scaled, so the chain stops.
            if (max == 0) {
                mHandler.removeCallbacks(this);
                isRunnableWorking = false;
                return;
            }
            // Elapsed milliseconds since the segment started, not a clock time.
            long nowTime = System.currentTimeMillis() - startTime;
            // Stops when curDuration * deltaProgress is below max, because the integer division
            // then yields zero.
            if ((curDuration * deltaProgress) / max == 0) {
                mHandler.removeCallbacks(this);
                isRunnableWorking = false;
                return;
            }
            // Linear interpolation. Example: lastTarget 0, delta 85, curDuration 1200 and 600 ms
            // elapsed give 0 + 600*85/1200 = 42.
            int newProgress = lastTarget + (int) (nowTime * deltaProgress / curDuration);

            // Overshooting max happens only in a segment ending at max. Example: 85 to 100 over
            // 300 ms reaches 101 at 320 ms, which ends the progress.
            if (newProgress > targetProgress) {
                if (newProgress > getMax()) {
                    onProgressEnd();
                }
                if (nextVisibility != -1) {
                    H5NebulaProgress.super.setVisibility(nextVisibility);
                    nextVisibility = -1;
                }
            } else {
                // The first tick after a reset fires the begin callback.
                if (lastProgress == 0) {
                    onProgressBegin();
                }
                H5NebulaProgress.super.setProgress(newProgress);
                lastProgress = newProgress;
                onProgress();
            }

            // After passing max, reset() zeroes the segment fields so the next load starts from 0
            // and fires begin again. Passing a lower target only stops ticking until the next
            // updateProgress.
            if (newProgress > targetProgress) {
                if (newProgress > getMax()) {
                    reset();
                }
                mHandler.removeCallbacks(this);
                isRunnableWorking = false;
            } else {
                // Reschedules itself every period milliseconds until the target is passed.
                mHandler.postDelayed(this, period);
            }
        }
    }

    /**
     * Static Handler that keeps only a weak reference to the Activity; otherwise it behaves as a
     * default Handler on its creating thread's looper.
     */
    public static class AppHandler extends Handler {
        WeakReference activity;
        AppHandler(Activity a) {
            activity = new WeakReference(a);
        }
    }
}
