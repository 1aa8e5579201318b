/*
 * Decides in onInterceptTouchEvent whether a drag belongs to this layout, then acts when the
 * finger lifts in onTouchEvent, which calls slide to animate every child off the screen or back.
 * downX and downY are recorded from the down event and reused by onTouchEvent. cleared remembers
 * which state the children are in, so a repeated swipe in the same direction does nothing. Each
 * axis stays inert until its setter enables it.
 */
package com.pelvador.sale.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The room's overlay (chat, buttons): a sideways swipe slides it off the screen to watch the
 * video alone, and back. Swipes it is not open for are left to the children.
 */
public class ScrollMenu extends FrameLayout {
    private final int touchSlop;
    private boolean openHorizontalSlide;
    private boolean openVerticalSlide;
    private float downX;
    private float downY;
    private boolean cleared;

    public ScrollMenu(Context context) {
        this(context, null);
    }

    public ScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // touchSlop is the system's scaled distance a finger may move before it counts as a drag,
        // and both touch methods compare against it.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOpenHorizontalSlide(boolean open) {
        openHorizontalSlide = open;
    }

    public void setOpenVerticalSlide(boolean open) {
        openVerticalSlide = open;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // Takes the gesture only once movement on an enabled axis passes the slop and is
            // larger than movement on the other axis. With a slop of 16, dx 30 and dy 10 intercept
            // a horizontal drag, and the framework then sends the children a cancel.
            return (openHorizontalSlide && dx > touchSlop && dx > dy) || (openVerticalSlide && dy > touchSlop && dy > dx);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (openHorizontalSlide && Math.abs(dx) > touchSlop && Math.abs(dx) >= Math.abs(dy)) {
                slide(dx > 0, true);
            } else if (openVerticalSlide && Math.abs(dy) > touchSlop) {
                slide(dy > 0, false);
            }
            // Consuming the lift ends the gesture here, whether or not a slide happened.
            return true;
        }
        // Claiming down and move keeps this layout receiving the rest of the gesture, including
        // the up that triggers the slide, when no child took the down.
        return ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }

    /** Forward (right or down) clears the overlay, back brings it again. */
    private void slide(boolean forward, boolean horizontal) {
        // When forward equals cleared, the overlay is already where this swipe would put it.
        if (forward == cleared) {
            return;
        }
        cleared = forward;
        for (int i = 0; i < getChildCount(); i++) {
            if (horizontal) {
                // Translating each child by the full width (or the full height below) puts it just
                // off screen, and 0 brings it back, over 200 ms.
                getChildAt(i).animate().translationX(cleared ? getWidth() : 0).setDuration(200).start();
            } else {
                getChildAt(i).animate().translationY(cleared ? getHeight() : 0).setDuration(200).start();
            }
        }
    }
}
