/*
 * Custom View that draws a horizontal progress bar from three rounded shapes: an inner track
 * across the full width, a filled outer bar up to the current fraction of the width, and a
 * translucent shadow bar under it. Colours, alphas, heights and the maximum come from styled XML
 * attributes, with defaults. onSizeChanged builds the rectangles from the measured size.
 * setProgress stores a fraction and invalidates, and onDraw re-derives the filled shapes from that
 * fraction on each pass.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class UpResourceProgressBar extends View {
    private Paint innerProgressPaint;
    private Paint outerProgressPaint;
    private Paint outerShadowProgressPaint;
    private int innerColor;
    private int outerColor;
    private float innerAlpha;
    private float outerAlpha;
    private float outerShadowAlpha;
    private int innerProgressHeight;
    private int outerProgressHeight;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Filled fraction from 0 to 1, set only by setProgress; it is 0 until the first call.
     */
    private float percent;

    //    矩形圆角
    private RectF innerRectF;
    private RectF outerRectF;
    private RectF outerShadowRectF;
    /**
     * Upper bound for setProgress values, and the divisor that turns a value into a fraction; the
     * default is 100.
     */
    private int maxProgress;

    public UpResourceProgressBar(Context context) {
        this(context, null);
    }

    public UpResourceProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpResourceProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpResourceProgressBar);
        int colorLightBlue = Color.parseColor("#2283E2");
        if (typedArray != null) {
            innerColor = typedArray.getColor(R.styleable.UpResourceProgressBar_innerColor, Color.BLACK);
            outerColor = typedArray.getColor(R.styleable.UpResourceProgressBar_outerColor, colorLightBlue);
            innerAlpha = typedArray.getFloat(R.styleable.UpResourceProgressBar_innerAlpha, 1);
            outerAlpha = typedArray.getFloat(R.styleable.UpResourceProgressBar_outerAlpha, 1);
            outerShadowAlpha = typedArray.getFloat(R.styleable.UpResourceProgressBar_outerShadowAlpha, 0.2f);
            maxProgress = typedArray.getInt(R.styleable.UpResourceProgressBar_maxProgress, 100);
            // A height of 0, the default, means "use the full view height", which onSizeChanged
            // resolves.
            innerProgressHeight = typedArray.getDimensionPixelSize(R.styleable.UpResourceProgressBar_innerHeight, 0);
            outerProgressHeight = typedArray.getDimensionPixelSize(R.styleable.UpResourceProgressBar_outerHeight, 0);
            typedArray.recycle();
        } else {
            // Heights are not assigned in this branch, so they stay 0 and later fill the view
            // height.
            innerColor = Color.BLACK;
            outerColor = colorLightBlue;
            innerAlpha = 1;
            outerAlpha = 1;
            outerShadowAlpha = 0.2f;
            maxProgress = 100;
        }
        innerProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerProgressPaint.setColor(innerColor);
        // setAlpha comes after setColor because setColor also replaces the alpha. The 0–1 float is
        // scaled to 0–255; for example, 0.2 gives (int) 51.0 = 51.
        innerProgressPaint.setAlpha((int) (innerAlpha * 255));

        outerProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerProgressPaint.setColor(outerColor);
        outerProgressPaint.setAlpha((int) (outerAlpha * 255));
        outerProgressPaint.setStyle(Paint.Style.FILL);

        outerShadowProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerShadowProgressPaint.setColor(outerColor);
        outerShadowProgressPaint.setAlpha((int) (outerShadowAlpha * 255));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Once replaced by a non-zero measured height, the value stays fixed on later size
        // changes.
        innerProgressHeight = innerProgressHeight == 0 ? measuredHeight : innerProgressHeight;
        outerProgressHeight = outerProgressHeight == 0 ? measuredHeight : outerProgressHeight;
        // The bar is centred vertically using integer arithmetic; for example, view height 20 and
        // bar height 8 give top 6 and bottom 14.
        innerRectF = new RectF(0, (measuredHeight - innerProgressHeight) / 2, measuredWidth, (measuredHeight + innerProgressHeight) / 2);
        outerRectF = new RectF(0, (measuredHeight - outerProgressHeight) / 2, measuredWidth * percent, (measuredHeight + outerProgressHeight) / 2);
        // The shadow starts at the vertical centre and extends the outer bar height downward, so
        // it sits below the filled bar.
        outerShadowRectF = new RectF(0, measuredHeight / 2, measuredWidth * percent, measuredHeight / 2  + outerProgressHeight);

        headerOuterRectF = new RectF(0, (measuredHeight - outerProgressHeight) / 2, outerProgressHeight, (measuredHeight + outerProgressHeight) / 2);

    }

    RectF headerOuterRectF;

    /**
     * The shadow is drawn first so the track and fill cover it. radiusY1 and radiusY2 are the
     * outer bar's bottom and top edges, computed with integer division before the conversion to
     * float.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radiusY1 = (measuredHeight + outerProgressHeight) / 2;
        float radiusY2 = (measuredHeight - outerProgressHeight) / 2;
        outerShadowRectF.set(0, measuredHeight / 2, measuredWidth * percent, measuredHeight / 2 + outerProgressHeight);
        canvas.drawRoundRect(outerShadowRectF, outerProgressHeight, outerProgressHeight, outerShadowProgressPaint);
        canvas.drawRoundRect(innerRectF, innerProgressHeight, innerProgressHeight, innerProgressPaint);
        // The filled body starts at x = radiusY1 / 2. When the outer bar fills the view height,
        // this equals half the bar height, the radius of the rounded head drawn separately.
        outerRectF.set(radiusY1 / 2, radiusY2, measuredWidth * percent, radiusY1);
        headerOuterRectF.set(0, radiusY2, outerProgressHeight, radiusY1);
        // For example, with width 200, outer height 20 and percent 0.5, the fill of 100 exceeds
        // the head radius 10. The left half-circle is drawn (arc from 90° sweeping 180°), plus a
        // rectangle joining it to the body.
        if (measuredWidth * percent > outerProgressHeight / 2) {
            canvas.drawRoundRect(outerRectF, outerProgressHeight, outerProgressHeight, outerProgressPaint);
            canvas.drawArc(headerOuterRectF, 90, 180, false, outerProgressPaint);
            // x is halfway between the head radius and the fill end, capped when past 1.5 bar
            // heights. With a fill of 100 and height 20, x = 10 + 45 = 55 > 30, so x becomes 20
            // and the joining rectangle spans 10 to 20.
            float x = outerProgressHeight / 2 + (measuredWidth * percent - outerProgressHeight / 2) / 2;
            if (x > outerProgressHeight / 2 + outerProgressHeight) {
                x = outerProgressHeight;
            }
            headerOuterRectF.set(radiusY1 / 2, radiusY2, x, radiusY1);
            canvas.drawRect(headerOuterRectF, outerProgressPaint);
        } else {
            // For a fill narrower than the head radius, only a segment of the head circle is
            // drawn, with half-angle acos((r - w) / r). For example, r = 10 and w = 5 give
            // acos(0.5) = 60°, so the arc runs from 120° sweeping 120°, symmetric about the left
            // point.
            double radius = radiusY1 / 2;
            double length = radius - measuredWidth * percent;
            double cosA = length / radius;
            double degreesCosA = Math.acos(cosA);
            float angle = (float)(degreesCosA * 180 / Math.PI);
            canvas.drawArc(headerOuterRectF, 180 - angle , angle * 2, false, outerProgressPaint);
        }

    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 10dp at density 2.75
     * gives (int) 28.0 = 28.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Clamps to [0, maxProgress] before dividing. With max 100, a value of 150 gives 1.0 and -5
     * gives 0. invalidate schedules onDraw with the new fraction.
     */
    public void setProgress(int value) {
        value = Math.max(0, value);
        value = Math.min(maxProgress, value);
        percent = value * 1f / maxProgress;
        invalidate();
    }

}
