/*
 * Adds a small label view as a system overlay window pinned to the top-left corner of the screen,
 * and removes it again, through one shared instance. startFloatMarker creates the view at most
 * once per add; if the overlay permission is missing or addView throws, it hands off to
 * PermissionApplyUtil instead. removeMark detaches the view and clears the field so that a later
 * startFloatMarker can add a fresh one.
 */
package com.example.syn_float_window;

import static android.content.Context.WINDOW_SERVICE;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.syn_float_window.util.PermissionApplyUtil;
import com.example.syn_float_window.weigit.CornerFlagView;

public class ShowCornerMarkerUtil {
    private  static  ShowCornerMarkerUtil showCornerMarkerUtil;
    private Activity mActivity;

    private CornerFlagView cornerFlagView;
    private WindowManager windowManager;
    /**
     * Lazily created singleton; each caller's activity replaces the one kept, and the check is not
     * synchronized.
     */
    public static ShowCornerMarkerUtil getInstence(Activity activity) {
        if (showCornerMarkerUtil == null) {
            showCornerMarkerUtil = new ShowCornerMarkerUtil(activity);
        } else {
            showCornerMarkerUtil.mActivity = activity;
        }
        return showCornerMarkerUtil;
    }

    public ShowCornerMarkerUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void startFloatMarker(){
        // A non-null view means a marker was already created, so repeated calls return without
        // adding a second window.
        if (cornerFlagView != null) {
            return;
        }

        if (!Settings.canDrawOverlays(mActivity)) {
            PermissionApplyUtil.getInstence(mActivity).startRequestFloatPermission();
            return;
        }
        cornerFlagView = new CornerFlagView(mActivity);
        cornerFlagView.setTextContent("测试版本");
        cornerFlagView.setTextSize(30);
        cornerFlagView.setOrientation(LinearLayout.VERTICAL);
        windowManager = (WindowManager) mActivity.getSystemService(WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }

        Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window is a fixed 240 by 240 pixels whatever the screen size.
        layoutParams.width = 240;
        layoutParams.height = 240;
        int windowType;
        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.type = windowType;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside the small window
        // reach the windows behind it, and LAYOUT_IN_SCREEN measures the position from the screen
        // corner itself.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START and TOP gravity, offsets of zero put the window flush against the top-left
        // corner.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.x = 0;
        layoutParams.y = 0;

        // addView can throw when the system refuses the overlay window, so that case falls back to
        // asking for the permission again.
        try {
            windowManager.addView(cornerFlagView, layoutParams);
        } catch (Exception e) {
            PermissionApplyUtil.getInstence(mActivity).startRequestFloatPermissiond();
        }

    }

    public void removeMark(){
        // Clearing the view after removal is what lets the early-return check in startFloatMarker
        // pass on the next call.
        if (windowManager != null && cornerFlagView != null) {
            windowManager.removeView(cornerFlagView);
            cornerFlagView = null;
        }
    }



}
