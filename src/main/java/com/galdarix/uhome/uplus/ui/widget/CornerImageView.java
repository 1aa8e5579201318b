/*
 * Image view that clips its drawing to a rounded rectangle. The corner radius comes from a styled
 * attribute when the view is built, or later from setCornerRadius in dp. onLayout caches the
 * view's size, and onDraw rebuilds the outline from that size and the radius before the image is
 * drawn. Clipping happens only while the view is larger than the radius, so a view too small for
 * its corners draws unclipped.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.upcomponent.R;

public class CornerImageView extends ImageView {

    private Path path;
    private float width;
    private float height;
    private int cornerRadius;


    public CornerImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView);
        // The fallback 10 is already in pixels, not dp, because getDimensionPixelSize returns its
        // default value unchanged.
        cornerRadius = array.getDimensionPixelSize(R.styleable.CornerImageView_corner_radius, 10);
        array.recycle();

        // A single Path is kept and reused by onDraw, so no path is allocated on each draw.
        path = new Path();
    }

    /**
     * Takes dp, unlike the XML attribute, which arrives in pixels; for example, 8 dp at density
     * 2.75 gives (int)(22 + 0.5) = 22 px, and the 0.5 rounds to the nearest pixel. It does not
     * invalidate the view, so the new radius appears on the next draw.
     */
    public void setCornerRadius(int cornerRadius) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.cornerRadius = (int) (dm.density * cornerRadius + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached here because onDraw reads these fields; before the first layout both
        // are 0, so nothing is clipped.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (width >= cornerRadius && height > cornerRadius) {
            // The path is reset first, so every draw builds the outline once for the current size.
            path.reset();
            // Each corner is a quadratic curve whose control point is the corner itself, running
            // from one radius along one edge to one radius along the next. For example, radius 10
            // on a 100-wide view draws the top edge from x 10 to x 90.
            path.moveTo(cornerRadius, 0);
            path.lineTo(width - cornerRadius, 0);
            path.quadTo(width, 0, width, cornerRadius);
            path.lineTo(width, height - cornerRadius);
            path.quadTo(width, height, width - cornerRadius, height);
            path.lineTo(cornerRadius, height);
            path.quadTo(0, height, 0, height - cornerRadius);
            path.lineTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }


}
