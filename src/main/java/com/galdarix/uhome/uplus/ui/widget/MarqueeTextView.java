/*
 * Text view that always reports itself as focused, so that marquee scrolling, which TextView runs
 * only for a focused or selected view with marquee ellipsizing, keeps running; the repeat limit is
 * set to 100 at construction.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarquee();
    }

    private void initMarquee() {
        setMarqueeRepeatLimit(100);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
