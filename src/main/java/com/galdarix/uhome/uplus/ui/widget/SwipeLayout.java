/*
 * Swipe-to-reveal row in which the first child is the content and the second is an action view
 * that stays hidden until the first drag. Touches go to a ViewDragHelper, which intercepts once a
 * drag starts. Its callback moves the other child by the same offset, so both slide together. On
 * release it picks open or closed from fling speed or drag distance. The open state settles the
 * content at minus the action view's width and the closed state at zero, and computeScroll drives
 * that animation frame by frame.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.galdarix.uhome.uplus.log.Log;

public class SwipeLayout extends LinearLayout {
    private static final String TAG = "SwipeLayout";
    private View actionView;
    private View contentView;
    private ViewDragHelper viewDragHelper;
    private boolean settleToOpen = false; // 松开手指时是自动关闭还是展开
    private int dragDistance = 0; //内容可被拖动的距离，即操作按钮的宽度
    private int draggedX; //内容被拖动的距离
    /**
     * Fling speed, in pixels per second, beyond which the release direction alone decides open or
     * closed.
     */
    private static final double AUTO_OPEN_SPEED_LIMIT = 800.0;
    private Context mContext;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context,attrs,-1);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires at least two children; with fewer, getChildAt returns null and the
        // setVisibility call below throws.
        contentView = getChildAt(0);
        actionView = getChildAt(1);

        actionView.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure pass, so the open position follows the action view's current
        // width.
        dragDistance = actionView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.logger().debug("kk","swiplayout onInterceptTouchEvent event="+getActionName(ev.getAction()));
        // Returning true lets the helper take the gesture away from clickable children once it
        // detects a drag.
        if (viewDragHelper.shouldInterceptTouchEvent(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.logger().debug("kk","swiplayout dispatchTouchEvent event="+getActionName(ev.getAction()));
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.logger().debug("kk","swiplayout onTouchEvent event="+getActionName(event.getAction()));
        viewDragHelper.processTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Requests another frame while the settle animation has steps left; this carries
        // smoothSlideViewTo through to its end.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {
        private static final int INTERCEPT_DISTANCE = 20;
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView || child == actionView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Records the new left of whichever child moved, and the release logic reads it as the
            // content offset.
            draggedX = left;
            if (changedView == contentView) {
                // Keeps both children moving together: dragging one shifts the other by the same
                // dx.
                actionView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }
            if (actionView.getVisibility() == View.GONE) {
                actionView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets ViewDragHelper treat horizontal movement over clickable
            // children as a drag and intercept it.
            return INTERCEPT_DISTANCE;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // No clamping, so children can be dragged any distance either way; release then
            // settles them at 0 or -dragDistance.
            return left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // 根据速度
            if (xvel > AUTO_OPEN_SPEED_LIMIT ){
                // Speed is checked first: a rightward fling above 800 closes and a leftward one
                // below -800 opens. Otherwise distance decides: with dragDistance 200, draggedX
                // -120 is at or past -100 and opens, while -80 closes. The halving uses integer
                // division, so 201 also gives -100.
                settleToOpen = false;
            } else if (xvel < -AUTO_OPEN_SPEED_LIMIT){
                settleToOpen = true;
            } else if (draggedX <= -dragDistance / 2) {// 根据滑动的距离
                settleToOpen = true;
            } else if (draggedX > -dragDistance / 2) {
                settleToOpen = false;
            }

            final int dest = settleToOpen ? -dragDistance : 0;

            // The content view is slid even when the action view was the one released; the other
            // child follows through onViewPositionChanged.
            viewDragHelper.smoothSlideViewTo(contentView, dest, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

    }

    public void smoothBack() {
        // Slides the content back to 0 but leaves settleToOpen unchanged.
        viewDragHelper.smoothSlideViewTo(contentView, 0, 0);
        ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
    }

    public boolean isSettleToOpen() {
        return settleToOpen;
    }

    /**
     * 是否展开状态
     */
    public void setSettleToOpen(boolean settleToOpen) {
        // Only the flag changes; no view moves.
        this.settleToOpen = settleToOpen;
    }

    /**
     * Names only down, move and up for the debug logs; any other action gives an empty string.
     */
    private String getActionName(int action){
        switch (action){
            case MotionEvent.ACTION_DOWN:{
                return "ACTION.DOWN";
            }
            case MotionEvent.ACTION_MOVE:{
                return "ACTION.MOVE";
            }
            case MotionEvent.ACTION_UP:{
                return "ACTION.UP";
            }

            default:return "";

        }
    }
}
