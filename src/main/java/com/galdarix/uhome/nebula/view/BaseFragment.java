/*
 * Abstract base for the container's fragments that hands back presses to BackHandleHelper. After
 * each lifecycle callback's super call, it forwards the destroy-view, hidden-change, resume and
 * visibility-hint events to the autotrack FragmentInjector. Subclasses in this package must supply
 * reloadUrl.
 */
package com.galdarix.uhome.nebula.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autotrack.inject.FragmentInjector;
import com.galdarix.uhome.nebula.util.BackHandleHelper;

/**
 * Base Fragment
 */
abstract class BaseFragment extends Fragment implements BackHandleHelper.FragmentBackHandle {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean fragmentBack() {
        // Delegates the back-press decision to BackHandleHelper, passing this fragment.
        return BackHandleHelper.handleBackPress(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentInjector.androidxFragmentOnDestroyView(this);
    }

    /**
     * Package-private and abstract, so only subclasses in this package can implement it.
     */
    abstract void reloadUrl();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentInjector.androidxFragmentOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentInjector.androidxFragmentOnResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentInjector.androidxFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
