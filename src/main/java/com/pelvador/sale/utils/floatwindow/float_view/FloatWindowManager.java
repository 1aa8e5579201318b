/*
 * Creates a FloatView with the application context and adds it to the window manager as an overlay
 * window, keeping both so that dismissFloatWindow can remove it. Each show first dismisses any
 * earlier window, so each manager has at most one mini player. getFloatView exposes it as
 * IFloatView for placing the player.
 */
package com.pelvador.sale.utils.floatwindow.float_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.pelvador.sale.utils.BaseUtil;

/**
 * Shows the mini player in a window over the whole app, so it stays on screen while the user goes
 * from page to page.
 */
public class FloatWindowManager {
    private WindowManager windowManager;
    private FloatView floatView;

    /**
     * The mini player is 160 x 90 dp at the bottom right; type is its distance from the screen
     * edges in dp (FloatWindowUtils uses 10).
     */
    public void showFloatWindow(Activity activity, int type) {
        dismissFloatWindow();
        Context app = activity.getApplicationContext();
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The application context keeps the overlay independent of the activity that opened it.
        floatView = new FloatView(app);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from Android 8 (API 26), and older systems use
        // TYPE_PHONE. Both need the permission to draw over other apps, and addView throws without
        // it.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE sends key input, including back, to the app window underneath, while
        // touches on the mini player still reach it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.width = BaseUtil.dip2px(app, 160);
        params.height = BaseUtil.dip2px(app, 90);
        // With END|BOTTOM gravity, x and y are offsets from the right and bottom edges. Example:
        // type 10 gives 10 dp, which is 30 px at density 3.
        params.x = BaseUtil.dip2px(app, type);
        params.y = BaseUtil.dip2px(app, type);
        windowManager.addView(floatView, params);
    }

    public IFloatView getFloatView() {
        // Null before the first show and after a dismiss.
        return floatView;
    }

    public void dismissFloatWindow() {
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
        }
        floatView = null;
    }
}
