// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad, not served on Maven Central):
// the load-more footer and its state. A subclass names its layout and the views of its states; this
// base shows no view of its own (an empty footer row).
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseViewHolder;

public class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public View createView(ViewGroup parent) {
        if (getLayoutId() == 0) {
            return new FrameLayout(parent.getContext());
        }
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    public void convert(BaseViewHolder holder) {
        if (getLayoutId() == 0) {
            return;
        }
        visible(holder, getLoadingViewId(), loadMoreStatus == STATUS_LOADING);
        visible(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        visible(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    private static void visible(BaseViewHolder holder, int id, boolean visible) {
        if (id != 0) {
            holder.getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getLayoutId() {
        return 0;
    }

    protected int getLoadingViewId() {
        return 0;
    }

    protected int getLoadFailViewId() {
        return 0;
    }

    protected int getLoadEndViewId() {
        return 0;
    }
}
