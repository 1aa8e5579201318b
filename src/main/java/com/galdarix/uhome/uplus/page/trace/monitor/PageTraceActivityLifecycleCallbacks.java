/*
 * Turns activity lifecycle steps and app foreground or background changes into page trace models
 * and passes them to the manager. When a FragmentActivity is created, it registers one shared
 * fragment callbacks object, and it removes it when that activity is destroyed. Activities that
 * are PageGroups get this object as their listener, so url changes inside them are saved as page
 * traces. isInBackground starts true, is cleared by a resume and is set again when the whole UI is
 * hidden, so each return to the foreground records APP_FOREGROUND once, just before that
 * activity's APPEAR.
 */
package com.galdarix.uhome.uplus.page.trace.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.PageTraceManager;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceAppEvent;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceModel;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceHelper;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageTraceActivityLifecycleCallbacks
        implements Application.ActivityLifecycleCallbacks,
        PageGroup.Listener, ComponentCallbacks2 {
    private PageTraceManager manager;

    /**
     * Last resumed activity, held weakly so a finished activity can still be collected; it is read
     * only to tag APP_BACKGROUND.
     */
    private WeakReference<Activity> resumeActivityRef;

    /**
     * The same instance serves every FragmentActivity.
     */
    private final PageTraceFragmentLifecycleCallbacks callbacks;

    /**
     * Starting at true makes the first resume after launch also count as entering the foreground.
     */
    private AtomicBoolean isInBackground;

    public PageTraceActivityLifecycleCallbacks(PageTraceManager manager) {
        this.manager = manager;
        this.callbacks = new PageTraceFragmentLifecycleCallbacks(manager);
        this.isInBackground = new AtomicBoolean(true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("onActivityCreated-->{}", activity.getClass().getSimpleName());
        }
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // With false, only fragments in this activity's own fragment manager are tracked, not
            // nested child fragments.
            fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, false);
        }
        savePageLifeCycle(activity, PageTraceAppEvent.CREATE);
        if (activity instanceof PageGroup) {
            ((PageGroup) activity).setListener(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("onActivityStarted-->{}", activity.getClass().getSimpleName());
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("onActivityResumed-->{}", activity.getClass().getSimpleName());
        }
        resumeActivityRef = new WeakReference<>(activity);
        // Only the resume that flips true to false emits the event. For example, activity A
        // resumes after launch and records APP_FOREGROUND; when B resumes later, the flag is
        // already false and B records only APPEAR.
        if (isInBackground.compareAndSet(true, false)) {
            PageTraceLog.logger().info("Application into the foreground");
            savePageLifeCycle(activity, PageTraceAppEvent.APP_FOREGROUND);
        }
        savePageLifeCycle(activity, PageTraceAppEvent.APPEAR);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("onActivityPaused-->{}", activity.getClass().getSimpleName());
        }
        savePageLifeCycle(activity, PageTraceAppEvent.DISAPPEAR);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("onActivityStopped-->{}", activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("onActivityDestroyed-->{}", activity.getClass().getSimpleName());
        }
        // DESTROY is saved before the listener is cleared, because savePageLifeCycle sets the
        // listener again; clearing it first would leave the destroyed activity still attached.
        savePageLifeCycle(activity, PageTraceAppEvent.DESTROY);
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            fragmentActivity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callbacks);
        }
        if (activity instanceof PageGroup) {
            ((PageGroup) activity).setListener(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onPageChanged(@Nullable Activity activity, PageGroup.Type type, PageGroup group, String pageUrl, String title) {
        String userAgent = null;
        if (group != null) {
            userAgent = group.getUserAgent();
        }
        // A blank url saves nothing. Otherwise a null group or a blank user agent falls back to
        // "native", and the type is ignored, so GOTO and BACK are saved alike.
        if (UpBaseHelper.isNotBlank(pageUrl)) {
            userAgent = UpBaseHelper.isBlank(userAgent) ? PageGroup.USER_AGENT_NATIVE : userAgent;
            PageTraceManager manager = PageTraceInjection.provideManager();
            manager.savePageTrace(activity, pageUrl, title, userAgent, null);
        }
    }

    @Override
    public void onPageChanged(@Nullable Fragment fragment, PageGroup.Type type, PageGroup group, String pageUrl, String title) {
        String userAgent = null;
        if (group != null) {
            userAgent = group.getUserAgent();
        }
        if (UpBaseHelper.isNotBlank(pageUrl)) {
            userAgent = UpBaseHelper.isBlank(userAgent) ? PageGroup.USER_AGENT_NATIVE : userAgent;
            PageTraceManager manager = PageTraceInjection.provideManager();
            manager.savePageTrace(fragment, pageUrl, title, userAgent, null);
        }
    }

    /**
     * The listener is set again on every event, so a PageGroup activity stays wired even if
     * something else replaced its listener.
     */
    private void savePageLifeCycle(Activity activity, PageTraceAppEvent appEvent) {
        if (activity instanceof PageGroup) {
            ((PageGroup) activity).setListener(this);
        }
        // The activity can be null here when onTrimMemory runs after the weak reference has been
        // cleared.
        PageTraceModel model = PageTraceHelper.createPageTraceModel(activity, appEvent);
        model.setAppEvent(appEvent.getType());
        manager.savePageLifeCycle(activity, model);
    }

    @Override
    public void onTrimMemory(int level) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("onTrimMemory-->level:{}", level);
        }
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden, and here it is the
        // only signal for going to the background.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            PageTraceLog.logger().debug("onTrimMemory-->Application Back to Background");
            isInBackground.set(true);
            // The reference is null until the first resume, and in that case no APP_BACKGROUND is
            // recorded.
            if (null != resumeActivityRef) {
                savePageLifeCycle(resumeActivityRef.get(), PageTraceAppEvent.APP_BACKGROUND);
            }
        }
    }
}
