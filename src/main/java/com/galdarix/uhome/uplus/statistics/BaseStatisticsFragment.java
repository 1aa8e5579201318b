/*
 * Base fragment that records page timing. The page name is the class name, replaced by getVDNUrl()
 * when that is non-empty. One "screen_start" point is saved from onCreate or onResume, whichever
 * first finds the host activity started or resumed. Views inflated from getLayoutId() are wrapped
 * in a StatisticsFrameLayout. When a hidden fragment is shown again, it saves another start point
 * and sets the shared flag that makes the next draw record the screen end.
 */
package com.galdarix.uhome.uplus.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.galdarix.uhome.uplus.statistics.data.JsonStatisticsData;

public abstract class BaseStatisticsFragment extends Fragment {

    private String pageName = this.getClass().getName();

    /**
     * Both onCreate and onResume call trySavePageStart, so this flag keeps the start point to at
     * most once per fragment instance.
     */
    private boolean isStartLoad = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(getVDNUrl())) {
            // The name is chosen before super.onCreate, so the start point and the wrapper built
            // later both use it.
            pageName = getVDNUrl();
        }
        super.onCreate(savedInstanceState);
        trySavePageStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        trySavePageStart();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // A layout id of 0 means the subclass supplies its own view, so the default creation runs
        // and no statistics wrapper is added.
        if (getLayoutId() != 0) {
            View view = inflater.inflate(getLayoutId(), null);
            return StatisticsFrameLayout.wrap(pageName, view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void trySavePageStart() {
        // If there is no activity, or it is not yet started, nothing is saved and the next
        // lifecycle call tries again.
        if (!isStartLoad && isActivityResumed()) {
            JsonStatisticsData.savePageLoadTime(pageName, "screen_start");
            isStartLoad = true;
        }
    }

    private boolean isActivityResumed() {
        if (getActivity() == null) {
            return false;
        }
        Lifecycle.State currentState = getActivity().getLifecycle().getCurrentState();
        Log.d(this.getClass().getSimpleName(), "activity state = " + currentState);
        // STARTED counts as well as RESUMED, so a fragment created while its activity is starting
        // already records in onCreate.
        return Lifecycle.State.RESUMED == currentState ||
                Lifecycle.State.STARTED == currentState;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change from hidden to shown is recorded. fragmentShow(true) makes the next draw
        // of any StatisticsFrameLayout save "screen_end".
        if (!hidden) {
            JsonStatisticsData.savePageLoadTime(pageName, "screen_start");
            StatisticsFrameLayout.fragmentShow(true);
        }
    }

    public abstract int getLayoutId();

    public abstract String getVDNUrl();
}
