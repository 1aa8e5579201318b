/*
 * Follows the fragment lifecycle for each activity that registers it, and logs each step when
 * lifecycle logging is on. Its only other effect is to attach itself as the listener on fragments
 * that are PageGroups and to detach from them. Url changes those groups report are saved as page
 * traces, with the user agent defaulting to native, in the same way as the activity callbacks. No
 * lifecycle models are saved for fragments here.
 */
package com.galdarix.uhome.uplus.page.trace.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.PageTraceManager;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

public class PageTraceFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks implements PageGroup.Listener {

    /**
     * Read only for the lifecycle log setting; traces are saved through the manager that
     * PageTraceInjection returns.
     */
    private PageTraceManager manager;

    public PageTraceFragmentLifecycleCallbacks(PageTraceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        // Callbacks that only log do nothing when lifecycle logging is off.
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentCreated() called with : Fragment = [{}], savedInstanceState = [{}]", f, savedInstanceState);
        }
        // A fragment page group gets this listener at creation and with each new view, and loses
        // it when its view is destroyed, so url changes are only reported while it has a view.
        if (f instanceof PageGroup) {
            ((PageGroup) f).setListener(this);
        }
    }


    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentActivityCreated() called with : Fragment = [{}], savedInstanceState = [{}]", f, savedInstanceState);
        }
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentViewCreated() called with : Fragment = [{}], savedInstanceState = [{}]", f, savedInstanceState);
        }
        // Setting it again here covers a fragment whose view was destroyed and then rebuilt, such
        // as one coming back from the back stack.
        if (f instanceof PageGroup) {
            ((PageGroup) f).setListener(this);
        }
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentStarted() called with : Fragment = [{}]", f);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentResumed() called with : Fragment = [{}]", f);
        }

    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentPaused() called with : Fragment = [{}]", f);
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentStopped() called with : Fragment = [{}]", f);
        }
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentSaveInstanceState() called with : Fragment = [{}], outState = [{}]", f, outState);
        }
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentViewDestroyed() called with : Fragment = [{}]", f);
        }
        if (f instanceof PageGroup) {
            ((PageGroup) f).setListener(null);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentDestroyed() called with : Fragment = [{}]", f);
        }

    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        if (manager.getSettings().isLifecycleLogEnabled()) {
            PageTraceLog.logger().debug("PageTraceFragmentLifecycleCallbacks.onFragmentDetached() called with : Fragment = [{}]", f);
        }
    }

    /**
     * Receives activity-level changes from a PageGroup and handles them the same way as the
     * fragment overload below.
     */
    @Override
    public void onPageChanged(@Nullable Activity activity, PageGroup.Type type, PageGroup group, String pageUrl, String title) {
        String userAgent = null;
        if (group != null) {
            userAgent = group.getUserAgent();
        }
        // A blank url skips the save. Otherwise a null group or blank user agent becomes
        // USER_AGENT_NATIVE: a null group with url "a" is saved as "native", while a group that
        // returns its own agent keeps it.
        if (UpBaseHelper.isNotBlank(pageUrl)) {
            userAgent = UpBaseHelper.isBlank(userAgent) ? PageGroup.USER_AGENT_NATIVE : userAgent;
            // This local variable hides the field, so the save goes to the manager that
            // PageTraceInjection provides.
            PageTraceManager manager = PageTraceInjection.provideManager();
            // The type argument is not read, so GOTO and BACK produce identical traces; the last
            // argument is always null.
            manager.savePageTrace(activity, pageUrl, title, userAgent, null);
        }
    }

    /**
     * The fragment counterpart keys the trace to the fragment, which the listener contract allows
     * to be null.
     */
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
}
