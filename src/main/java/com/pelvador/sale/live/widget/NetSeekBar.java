/*
 * Adds only the code and XML constructors to AppCompatSeekBar, so it behaves as the plain seek bar
 * and can be named in layouts.
 */
package com.pelvador.sale.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar of a recording; it only takes touches while enabled (the recording is prepared).
 */
public class NetSeekBar extends AppCompatSeekBar {

    public NetSeekBar(Context context) {
        super(context);
    }

    public NetSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
