/*
 * Turns the scan window's edges into the dim background's hole: only the width (right minus left,
 * e.g. 600 for 100..700) and the top are passed on, bottom is not used, and the view redraws at
 * once.
 */
package com.galdarix.uhome.uplus.upscan.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galdarix.uhome.uplus.widget.BackgroundView;

/**
 * Dims everything outside the scan window, which ScanLineView reports once it is laid out; the
 * window is centred across the view, as the scan line is.
 */
public final class FinderView extends BackgroundView {

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanWindowLocation(int left, int top, int right, int bottom) {
        setApertureSide(right - left);
        setApertureAcme(top);
        draw();
    }
}
