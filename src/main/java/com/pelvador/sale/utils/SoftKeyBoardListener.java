/*
 * Watches every global layout of the activity's decor view and compares the visible window height
 * with the last height it accepted. A drop of more than 200 px reports the keyboard as shown, and
 * a rise of more than 200 px reports it as hidden; in both cases the size of the change is passed
 * as the height.
 */
package com.pelvador.sale.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, from the change of the page's visible height.
 */
public class SoftKeyBoardListener {
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardChange(boolean isShow, int height);
    }

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            // The first layout only records the baseline height, and no event is sent for it.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            // Example: baseline 2000, visible height 1200 once the keyboard opens, so the change
            // is 800 > 200 and keyBoardChange(true, 800) is called; the baseline becomes 1200.
            // Closing back to 2000 gives -800, which becomes (false, 800).
            int change = rootViewVisibleHeight - visibleHeight;
            if (Math.abs(change) > MIN_KEYBOARD_HEIGHT && listener != null) {
                listener.keyBoardChange(change > 0, Math.abs(change));
            }
            // The baseline moves even with no listener set, so a listener added later compares
            // against the current state. Small changes leave it alone, so two 150 px drops add up
            // to 300 and then trigger.
            if (Math.abs(change) > MIN_KEYBOARD_HEIGHT) {
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }
}
