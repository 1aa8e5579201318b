/*
 * Draws a square scan frame bitmap with a scanning line that slides down and restarts at the top,
 * and redraws itself every 10 ms. The side length and top offset come from the layout width and
 * marginTop attributes, defaulting to 280 and 100. The getters expose them so that a mask view can
 * match the frame. The frame's alpha pulses through a table computed once for the class.
 */
package com.galdarix.uhome.uplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galdarix.uhome.zcode.R;

/**
 * 扫描框
 *
 */
public final class ApertureView extends View {

    private final Paint paint;
    private int scannerRange;
    private int scannerAlpha;
    private int apertureSide, apertureAcme;
    private static final long ANIMATION_DELAY = 10L;
    private static final int[] SCANNER_ALPHA = new int[102];
    private static final int POINT_SIZE = 6;

    static {
        // This builds 102 alpha values. Index 0 is 0, the values rise by 5 up to 255 at index 51,
        // then fall by 5 down to 5 at index 101.
        for (int i = 0; i < SCANNER_ALPHA.length; i++) {
            if (i == 0) {
                SCANNER_ALPHA[i] = 0;
            } else if (i <= SCANNER_ALPHA.length / 2) {
                SCANNER_ALPHA[i] = SCANNER_ALPHA[i - 1] + 5;
            } else {
                SCANNER_ALPHA[i] = SCANNER_ALPHA[i - 1] - 5;
            }
        }
    }

    public ApertureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zcode);
        // getLayoutDimension falls back to 280 when the attribute is absent.
        apertureSide = typedArray.getLayoutDimension(R.styleable.zcode_android_layout_width, 280);
        apertureAcme = typedArray.getLayoutDimension(R.styleable.zcode_android_layout_marginTop, 100);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = new Rect(0, 0, apertureSide, apertureSide);
        // The index advances once per draw and wraps at 102, so the frame fades 0→255→5 over 102
        // frames.
        scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
        paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);

        // Both bitmaps are decoded again on every frame, and a null decode simply skips that
        // drawing.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_scancode_frame);
        if (bmp != null) {
            canvas.drawBitmap(bmp, null, frame, paint);
        }
        // Index 51 gives the line a fixed full alpha of 255.
        paint.setAlpha(SCANNER_ALPHA[SCANNER_ALPHA.length / 2]);
        Bitmap lineBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scancode_line);
        Rect lineRect = new Rect(frame.left, frame.top + 2, frame.right, frame.top + 20);
        // The line is 18 px tall, so with side 280 the reset limit is 262. The offset steps 0, 5,
        // …, 260, 265 and then returns to 0.
        if (scannerRange >= frame.height() - lineRect.height()) {
            scannerRange = 0;
        } else {
            scannerRange += 5;
        }
        canvas.translate(0, scannerRange);
        if (lineBmp != null) {
            canvas.drawBitmap(lineBmp, null, lineRect, paint);
        }
        // This schedules the next frame in 10 ms for the frame area widened by 6 px on each side,
        // which keeps the animation running without outside calls.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left - POINT_SIZE, frame.top - POINT_SIZE, frame.right + POINT_SIZE,
                frame.bottom + POINT_SIZE);
    }

    public void draw() {
        invalidate();
    }

    /**
     * 获取扫描框边长
     *
     * @return apertureSide 扫描框边长
     */
    public int getApertureSide() {
        return apertureSide;
    }

    /**
     * 获取扫描框顶点位置
     *
     * @return apertureAcme 扫描框顶点位置
     */
    public int getApertureAcme() {
        return apertureAcme;
    }

}
