/*
 * Switches a frame between its inflated children and two status views. onFinishInflate records the
 * XML children as content, and the loading and empty views are added later. show makes exactly one
 * group visible: all content, the loading view or the empty view.
 */
package com.pelvador.sale.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A list area that shows its content, a loading indicator, or an empty view.
 */
public class MultipleStatusView extends FrameLayout {
    private final List<View> contentViews = new ArrayList<>();
    private View loadingView;
    private View emptyView;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation count as content; views added later, including the
        // status views, are never in this list.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
    }

    public void showLoading() {
        // The progress bar is made once on first use and reused, centred in the frame.
        if (loadingView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = progressBar;
        }
        show(loadingView);
    }

    public void showEmpty(View view, ViewGroup.LayoutParams layoutParams) {
        // Passing the same view again skips re-adding it; a different view replaces the previous
        // empty view.
        if (emptyView != view) {
            if (emptyView != null) {
                removeView(emptyView);
            }
            // A view still attached elsewhere is detached first, because addView rejects a child
            // that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, layoutParams);
            emptyView = view;
        }
        show(emptyView);
    }

    public void showContent() {
        show(null);
    }

    /** Shows the status view, or the content when null. */
    private void show(View statusView) {
        for (View content : contentViews) {
            content.setVisibility(statusView == null ? VISIBLE : GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(statusView == loadingView ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(statusView == emptyView ? VISIBLE : GONE);
        }
    }
}
