/*
 * Base fragment that inflates its layout once and returns the same view on later onCreateView
 * calls. It runs initPresenter and initView on every onCreateView. Visibility hints from
 * setUserVisibleHint are turned into onFragmentVisibleChange calls, with a hint that arrives
 * before the view exists deferred to onCreateView. It also offers helpers to start activities by
 * class with optional extras.
 */
package com.pelvador.sale.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "com.pelvador.secoo.base_BaseFragment";
    /**
     * Kept after onDestroyView, so a later onCreateView skips inflation and returns this same
     * view.
     */
    protected View rootView;
    /**
     * Never set in this class; while it is false, a visible hint after the view exists is reported
     * as true.
     */
    public boolean isFirst;//是否是第一次显示
    /**
     * Set by a visible hint even before the view exists, so onCreateView can report the pending
     * visibility.
     */
    private boolean isFragmentVisible;//fragment是否可见

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResource(), container, false);
        }
        initPresenter();
        initView();

        // Covers a visible hint that arrived before the view existed, when setUserVisibleHint
        // returned early without reporting.
        if (isFragmentVisible && !isFirst) {
            onFragmentVisibleChange(true);
        }


        return rootView;
    }

    /* start 设置布局封装 */
    protected abstract int getLayoutResource();


    public abstract void initPresenter();

    protected abstract void initView();
    /* end 设置布局封装 */

    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    public void startActivityForResult(Class<?> clazz, int requetCode) {
        startActivityForResult(clazz, null, requetCode);
    }

    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requetCode) {
        Intent intent = new Intent();
        // getActivity() is null when the fragment is detached, so these helpers are meant for an
        // attached fragment.
        intent.setClass(getActivity(), clazz);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, requetCode);
    }

    /**
     * 开启新的Activity
     *
     * @param clazz  目标Activity class
     * @param bundle 传递的参数
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Visibility only becomes true here when the hint is true, and is reported visible (unless
     * isFirst is set); a later false hint reports false once and resets it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isFragmentVisible = true;
        }
        // Before onCreateView there is no view to update; only the flag is kept, for onCreateView
        // to use.
        if (rootView == null) {
            return;
        }
        //可见并且是第一次加载
        if (!isFirst && isVisibleToUser) {
            onFragmentVisibleChange(true);
            return;
        }
        // E.g. with isFirst false, showing then hiding reports true, then false and clears the
        // flag, so a second hide reports nothing.
        if (isFragmentVisible) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
