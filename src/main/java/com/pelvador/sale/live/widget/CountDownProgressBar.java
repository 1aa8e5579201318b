/*
 * Draws a ring arc whose sweep follows a stored percentage, with an optional centred seconds
 * label. setCountDownProgress stores the values and invalidates, and onDraw reads them. Nothing
 * counts down here, so the caller must push each new value.
 */
package com.pelvador.sale.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelvador.sale.utils.BaseUtil;

/**
 * Ring around a countdown red packet: the part of the wait that has passed, and the seconds left
 * once the last minute has begun.
 */
public class CountDownProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private boolean showText;
    private String text = "";

    public CountDownProgressBar(Context context) {
        this(context, null);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(BaseUtil.dip2px(context, 2));
        ringPaint.setColor(Color.parseColor("#FFE3A6"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(BaseUtil.sp2px(context, 10));
    }

    /**
     * progress: percent of the wait that has passed; showSeconds: the last minute has begun, so
     * the seconds are shown in the ring.
     */
    public void setCountDownProgress(int progress, boolean showSeconds, String seconds) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        this.showText = showSeconds;
        // Null seconds text is kept as empty, so onDraw draws only the s suffix.
        this.text = seconds == null ? "" : seconds;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring inside the view bounds.
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise; progress
        // 25 gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        if (showText) {
            // Subtracting half of descent plus ascent, where ascent is negative, moves the
            // baseline so the text is centred vertically.
            canvas.drawText(text + "s", getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
