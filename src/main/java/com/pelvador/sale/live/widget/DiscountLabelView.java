/*
 * A text view whose background is one rounded GradientDrawable made in the constructor.
 * setLabelBgColor recolours that same drawable, so each label keeps its 4 dp corners while its
 * colour changes.
 */
package com.pelvador.sale.live.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvador.sale.utils.BaseUtil;

/**
 * The coupon type label: its name on a rounded tag of the type's colour.
 */
public class DiscountLabelView extends AppCompatTextView {
    private final GradientDrawable background = new GradientDrawable();

    public DiscountLabelView(Context context) {
        this(context, null);
    }

    public DiscountLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(BaseUtil.dip2px(context, 4));
        setBackground(background);
    }

    public void setLabelName(String name) {
        setText(name);
    }

    public void setLabelBgColor(int color) {
        // The view already holds this drawable as its background, so recolouring it and
        // invalidating is enough; no new background is set.
        background.setColor(color);
        invalidate();
    }
}
