/*
 * Paints the mask colour over everything outside a square hole whose side is apertureSide. The
 * hole is centred horizontally with its top at apertureAcme. Four rectangles leave the hole
 * unpainted, and the view redraws itself every 10 ms. The defaults of 280 and 100 equal
 * ApertureView's defaults, and the setters let a caller match other values.
 */
package com.galdarix.uhome.uplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galdarix.uhome.zcode.R;

/**
 * 遮罩
 *
 */
public class BackgroundView extends View {

    private Paint paint;
    private int apertureSide = 280, apertureAcme = 100;
    private static final long ANIMATION_DELAY = 10L;
    private static final int POINT_SIZE = 6;

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //根据扫描框的位置和边长计算背景遮罩的范围
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // For example, a width of 1080 and a side of 280 give left 400, right 680 and, with top
        // 100, bottom 380.
        int left = (width - apertureSide) / 2;
        int top = apertureAcme;
        int right = left + apertureSide;
        int bottom = top + apertureSide;
        paint.setColor(getResources().getColor(R.color.viewfinder_mask));
        // The rectangles cover the area above the hole, to its left, to its right and below it.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, width, bottom, paint);
        canvas.drawRect(0, bottom, width, height, paint);
        // The next redraw covers only the hole plus 6 px on each side and repeats every 10 ms.
        postInvalidateDelayed(ANIMATION_DELAY, left - POINT_SIZE, apertureAcme - POINT_SIZE, right + POINT_SIZE, bottom
                + POINT_SIZE);
    }

    public void draw() {
        invalidate();
    }

    /**
     * 设置扫描框边长
     *
     * @param apertureSide 扫描框边长
     */
    public void setApertureSide(int apertureSide) {
        // The setter does not invalidate the view, so a new value appears on the next scheduled
        // frame or draw() call.
        this.apertureSide = apertureSide;
    }

    /**
     * 设置扫描框顶点到控件的距离
     *
     * @param apertureAcme 扫描框顶点到控件的距离
     */
    public void setApertureAcme(int apertureAcme) {
        this.apertureAcme = apertureAcme;
    }

}
