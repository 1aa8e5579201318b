/*
 * Attaches one global layout listener to the first child of a content view. On each layout pass it
 * compares the visible window bottom with the root view's height to judge whether the keyboard is
 * up, and resizes the child to match.
 */
package com.pelvador.sale.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-screen pages do not shrink for the soft keyboard (Android issue 5497): the content view is
 * resized to the visible area whenever that changes.
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private int usableHeightPrevious;

    /**
     * Does nothing unless given a ViewGroup with at least one child; the instance lives on only
     * through the listener it registers.
     */
    public static void assistActivity(View content) {
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            new AndroidBug5497Workaround((ViewGroup) content);
        }
    }

    private AndroidBug5497Workaround(ViewGroup content) {
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // Skips a zero bottom and repeats of the last height, so the requestLayout below does not
        // keep retriggering on its own layout pass.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            int heightSansKeyboard = childOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
            // The keyboard counts as open when more than a quarter of the root is hidden: with
            // root 2000 and bottom 1200, 800 > 500, so height becomes 1200; with bottom 1900, only
            // 100 is hidden, so MATCH_PARENT.
            if (heightSansKeyboard - usableHeightNow > heightSansKeyboard / 4) {
                params.height = usableHeightNow;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
