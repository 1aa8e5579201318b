/*
 * Custom view that animates a scan line. Each onDraw draws the configured line bitmap inside a
 * square of side apertureSide, shifted down by a growing offset, then schedules its own redraw, so
 * a single startScanLineAnimation call keeps the loop running. On each layout it passes its bounds
 * to the attached FinderView as the scan window, so setFinderView must be called before layout for
 * the window to be set.
 */
package com.galdarix.uhome.uplus.upscan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.galdarix.uhome.uplus.upscan.R;
import com.galdarix.uhome.uplus.upscan.provider.ScanManager;
import com.galdarix.uhome.uplus.upscan.util.ScanUtil;

public final class ScanLineView extends View {
    private static final long ANIMATION_DELAY = 10l;
    private static final int POINT_SIZE = 6;
    /**
     * Static table of 102 alpha values shared by all instances; each constructor refills it with
     * the same ramp.
     */
    private static final int[] SCANNER_ALPHA = new int[20 * 5 + 2];
    private int scannerAlpha;
    private int scannerRange;

    private int[] location = new int[2];
    private ScaleAnimation scanAnimation;


    private FinderView finderView;
    private int apertureSide;
    private int apertureAcme;

    private int scanLineIcon = R.drawable.default_upscan_bg_scanner_line;


    private final Paint paint;

    public ScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UpScan_attrs_line);
        // Side of the square scan area and its top offset, read from layout_width and
        // layout_marginTop, defaulting to 280 and 100.
        apertureSide = a.getLayoutDimension(R.styleable.UpScan_attrs_line_android_layout_width, 280);
        apertureAcme = a.getLayoutDimension(R.styleable.UpScan_attrs_line_android_layout_marginTop, 100);
        a.recycle();

        /**
         * 扫描线透明布局动画
         */
        for (int i = 0; i < SCANNER_ALPHA.length; i++) {
            //设置扫描线开始位置透明度为0
            if (i == 0) {
                SCANNER_ALPHA[i] = 0;
            } else if (i <= SCANNER_ALPHA.length / 2) {
                //扫描线上半段从透明逐渐到不透明
                SCANNER_ALPHA[i] = SCANNER_ALPHA[i - 1] + 5;
            } else {
                //扫描线下半段从不透明逐渐到透明
                SCANNER_ALPHA[i] = SCANNER_ALPHA[i - 1] - 5;
            }
        }
        // Uses the line icon named by ScanManager if that name resolves, else keeps the default
        // drawable.
        scanLineIcon = ScanUtil.getScanDrawableId(context, ScanManager.getScanLineIcon(), scanLineIcon);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        location[0] = left;
        location[1] = top;

        if (finderView != null) {
            finderView.setScanWindowLocation(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        Rect scanningLine = new Rect(0, 0, apertureSide, apertureSide);
        scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
        paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
        // The alpha actually drawn with is index 51, which holds 255, the peak of the ramp.
        paint.setAlpha(SCANNER_ALPHA[SCANNER_ALPHA.length / 2]);
        Bitmap scannerLine = BitmapFactory.decodeResource(getResources(), scanLineIcon);
        Rect scannerRect2 = new Rect(scanningLine.left, scanningLine.top + 2, scanningLine.right, scanningLine.top + 20);
        // The line moves 5 px per frame and restarts at 0 once the offset reaches the side minus
        // the line's 18 px height; with side 280 it goes 0, 5, ..., 265, then back to 0.
        if (scannerRange >= scanningLine.height() - scannerRect2.height()) {
            scannerRange = 0;
        } else {
            scannerRange += 5;
        }
        canvas.translate(0, scannerRange);
        if (scannerLine != null) {
            canvas.drawBitmap(scannerLine, null, scannerRect2, paint);
        }
        //只刷新扫描框的内容，其他地方不刷新
        postInvalidateDelayed(ANIMATION_DELAY, scanningLine.left - POINT_SIZE, scanningLine.top - POINT_SIZE, scanningLine.right + POINT_SIZE, scanningLine.bottom + POINT_SIZE);
    }


    /**
     * Only triggers the first draw; onDraw then re-posts itself every 10 ms.
     */
    public void startScanLineAnimation() {
        invalidate();
    }


    public void setFinderView(FinderView finderView) {
        this.finderView = finderView;
    }
}
