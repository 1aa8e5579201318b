/*
 * Base for dialogs tied to an Activity. They use DialogStyle, can be cancelled by back or an
 * outside touch, and by default clear the background dim. show, and so every placement helper,
 * only displays while the activity is neither destroyed nor finishing, and reports each display to
 * VdsAgent. The helpers for bottom, right or full-screen centre placement reset window padding and
 * layout parameters before calling show. Subclasses also get loading-dialog handling, touch hit
 * tests, an orientation check and a holder for a close-live callback.
 */
package com.pelvador.sale.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.live.widget.dialog.LoadingDialog;
import com.pelvador.sale.utils.ToastUtil;

public abstract class BaseComDialog extends Dialog {

    /**
     * The callback is kept in closeLiveCallBack, which stays null until setCloseLiveCallBack is
     * called, so callers must check it.
     */
    public interface OnCloseLiveCallBack 
    {
        void closeLive();
    }
    protected OnCloseLiveCallBack closeLiveCallBack;

    public void setCloseLiveCallBack(OnCloseLiveCallBack closeLiveCallBack) {
        this.closeLiveCallBack = closeLiveCallBack;
    }

    protected LoadingDialog loadingDialog;
    /**
     * Used to build the loading dialog and, in isRunning, to decide whether showing or dismissing
     * is still allowed.
     */
    private final Activity activity;

    public BaseComDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);//点击外部区域可关闭
        setCancelable(true);//按返回键可关闭
        // isTrans returns true unless overridden, so the window dim is cleared by default.
        if (isTrans()) {
            getWindow().setDimAmount(0f);
        }
    }

    /**
     * 提示信息，对于一些特殊dialog可以重写此方法，自定义处理
     */
    public void showError(String message) {
        ToastUtil.showShortToast(getContext(), message);
    }

    protected void showLoading(String message) {
        // A new loading dialog is made when none exists or the current one is already showing, so
        // the old showing instance is dismissed before it is replaced.
        if (loadingDialog == null || loadingDialog.isShowing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(activity, message);
        }
        // Unlike show(), this path does not check isRunning before displaying the loading dialog.
        loadingDialog.show();
        VdsAgent.showDialog((Dialog) loadingDialog);
    }

    /**
     * Only acts while the activity is alive; clearing the field makes the next showLoading build a
     * fresh dialog, while a hidden one is kept for reuse.
     */
    protected void dismissLoading() {
        if (isRunning()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (activity.isDestroyed()){

            }
        }
    }

    protected void showCusMsg(String msg) {
        View toast = LayoutInflater.from(getContext()).inflate(R.layout.sale_custom_toast_view, null);
        TextView textView = toast.findViewById(R.id.tv_custom_toast);
        textView.setText(msg);
        ToastUtil.showToastView(getContext(), toast);
    }

    /**
     * Returns early when already showing, so layout is not re-applied mid-display; zero decor
     * padding plus MATCH_PARENT width makes the dialog span edge to edge at the bottom.
     */
    public void showDialogBottom() {
        if (isShowing()) {
            return;
        }
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.sale_DialogBottomInAndOutStyle);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        show();
    }

    /**
     * Mirrors showDialogBottom with the axes swapped: content width, full height, pinned to the
     * right edge.
     */
    public void showDialogRight() {
        if (isShowing()) {
            return;
        }
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.sale_DialogRightInAndOutStyle);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        window.setAttributes(lp);
        show();
    }

    /**
     * Fills the screen in both directions and sets no animation style, so the style's default
     * animation applies.
     */
    public void showDialogCentre() {
        if (isShowing()) {
            return;
        }
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        show();
    }

    /**
     * Returns false without a context or activity, or when the activity is destroyed or finishing,
     * so the final return is reached only for a live activity and yields true.
     */
    private boolean isRunning() {
        if (getContext() == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        if (activity.isDestroyed()) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return!activity.isFinishing();
    }


    /**
     * Showing over a destroyed or finishing activity can fail with a bad window token, so in that
     * case the display is skipped silently.
     */
    @Override public void show() {
        if (isRunning()) {
            super.show();
            VdsAgent.showDialog((Dialog) this);
        }
    }
    /**
     * whether the touch event lies outside the dialog
     *
     * @param event
     * @return
     */
    protected boolean isOutOfBounds(Context context, MotionEvent event) {
        // Coordinates are relative to the dialog window, so negative values lie left of or above
        // it; e.g. with a slop of 16, a touch at x = -10 still counts as inside.
        final int x =(int) event.getX();
        final int y = (int)event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)|| (x > (decorView.getWidth() + slop))|| (y > (decorView.getHeight() + slop));
    }

    /**
     * Compares screen positions on both sides; e.g. a 50x40 view at (100,200) contains raw point
     * (120,230) but not (160,230).
     */
    protected boolean inRangeOfView(View view, MotionEvent ev) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return new RectF(x, y, x + view.getWidth(), y + view.getHeight()).contains(ev.getRawX(), ev.getRawY());
    }

    /**
     * 是否是横屏状态
     * @return  true:横屏
     */
    protected boolean isScreenChange() {
        // Only landscape returns true; portrait, undefined or any other value returns false.
        Configuration configuration = getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = configuration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }
    /**
     * 是否透明
     * 用于dimAmount设置
     * @return
     */
    public boolean isTrans() {
        // Subclasses return false to keep the style's dim behind the dialog.
        return true;
    }
}
