/*
 * Builds a LinearLayout holding one centred TextView with white text on a tinted background,
 * turned 45 degrees counterclockwise. Callers set the text and its pixel size afterwards.
 */
package com.example.syn_float_window.weigit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The corner marker: a red ribbon with a short text (such as "测试版本") turned across the top-left
 * corner of the screen.
 */
public class CornerFlagView extends LinearLayout {
    private final TextView textView;

    public CornerFlagView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        // ARGB value whose leading 0xCC alpha leaves the ribbon partly see-through.
        textView.setBackgroundColor(0xCCE53935);
        textView.setGravity(Gravity.CENTER);
        // The view turns about its own centre by default; a negative angle is counterclockwise, so
        // the ribbon rises from lower left to upper right.
        textView.setRotation(-45f);
        // MATCH_PARENT makes the ribbon span the layout's full width before it is rotated.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextContent(String text) {
        textView.setText(text);
    }

    /**
     * The size in pixels, as the marker's window is sized in pixels.
     */
    public void setTextSize(int size) {
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
    }
}
