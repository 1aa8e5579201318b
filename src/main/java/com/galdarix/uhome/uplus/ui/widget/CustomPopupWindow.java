/*
 * Popup window that inflates a layout, sizes itself, and dims its host activity's window while
 * shown. Each show method calls the platform show and then sets the activity window alpha to 0.5.
 * The dismiss listener set in both init methods restores the alpha to 1. The two- and
 * four-argument constructors size the popup in dp with a 100 dp default. The three-argument one
 * fills the parent width and wraps the content height, and does not use its width argument for
 * sizing.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {


    private View contentView;
    /**
     * The host activity, kept so backgroundAlpha can change its window attributes.
     */
    private Activity mContext;


    private int mWidth = 0;
    private int mHeight = 0;


    public CustomPopupWindow(Activity context, int layoutId) {
        this.mContext = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        initPop();
    }

    public CustomPopupWindow(Activity context, int layoutId, int width) {
        this.mContext = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        this.mWidth = width;
        initPopTitle();
    }

    /**
     * The argument order is height before width.
     */
    public CustomPopupWindow(Activity context, int layoutId, int height, int width) {
        this.mContext = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        this.mWidth = width;
        this.mHeight = height;
        initPop();
    }


    /**
     * A zero width or height falls back to 100 dp; any other stored value is treated as dp, so 200
     * at density 3 gives 600 px.
     */
    private void initPop() {


        setContentView(contentView);
        setWidth(mWidth == 0 ? dp2Px(mContext, 100) : dp2Px(mContext, mWidth));
        setHeight(mHeight == 0 ? dp2Px(mContext, 100) : dp2Px(mContext, mHeight));

        setFocusable(true);
        setOutsideTouchable(true);
        // The popup is given a background drawable together with the focus and outside-touch
        // settings, so a touch outside it dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new PopDismissListener());
        // The second setSoftInputMode call replaces the first, so adjust-resize is the mode in
        // effect.
        setSoftInputMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    private void initPopTitle() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new PopDismissListener());
        setSoftInputMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }


    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Dimming comes after the platform show, so it happens only if that call returns normally.
        backgroundAlpha(0.5f);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        backgroundAlpha(0.5f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        backgroundAlpha(0.5f);
    }

    /**
     * An inner, non-static class, so it can call backgroundAlpha on the enclosing popup.
     */
    class PopDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Changes the alpha of the whole activity window rather than adding an overlay; 0.5 dims it
     * and 1 restores full opacity.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel; for example, 100 dp at density 2 gives
     * 200 px.
     */
    private static int dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
