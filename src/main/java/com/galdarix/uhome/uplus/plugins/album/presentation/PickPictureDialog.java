/*
 * Shows a bottom-aligned, full-width sheet with three buttons. A click is forwarded to a single
 * DialogClickListener, after which the dialog dismisses itself and drops the listener, so each
 * shown dialog delivers at most one click. showPickDialog must get an Activity context, because it
 * casts the context to check isFinishing.
 */
package com.galdarix.uhome.uplus.plugins.album.presentation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.plugins.album.R;

public class PickPictureDialog extends Dialog implements View.OnClickListener {

    private DialogClickListener listener;
    private Button album;
    private Button camera;
    private Button cancel;

    public interface DialogClickListener {
        void onClick(View view);
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public PickPictureDialog(Context context) {
        // The layout is added at MATCH_PARENT; the final window size and position are set in
        // showPickDialog.
        super(context, R.style.CustomProgressDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.popupwindow_pick_picture, null);
        this.addContentView(inflate, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cancel = inflate.findViewById(R.id.third_btn);
        album = inflate.findViewById(R.id.first_btn);
        camera = inflate.findViewById(R.id.second_btn);
        cancel.setOnClickListener(this);
        album.setOnClickListener(this);
        camera.setOnClickListener(this);
    }

    /**
     * 显示对话框
     */
    public void showPickDialog(Context context) {
        showPickDialog(context, false);
    }

    /**
     * 显示对话框
     */
    public void showPickDialog(Context context, boolean isCanceledOnTouchOutside) {
        // One flag controls both back-button and outside-touch cancelling; the one-argument
        // overload passes false, so the dialog then closes only through its buttons or
        // dismissFailedDialog.
        setCancelable(isCanceledOnTouchOutside);
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // Nothing happens when the dialog is already visible or the activity is finishing;
        // otherwise the dialog is shown, then given bottom gravity, 12dp side padding and a
        // full-width, wrap-height size.
        if (!this.isShowing() && !((Activity) context).isFinishing()) {
            show();
            Window window = this.getWindow();
            window.setGravity(Gravity.BOTTOM);
            int padding = dp2px(12);
            window.getDecorView().setPadding(padding, 0, padding, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissFailedDialog() {
        try {
            // Dismisses the dialog if visible and clears the listener, so later clicks are
            // ignored; exceptions from dismiss are printed and swallowed.
            if (this.isShowing()) {
                this.dismiss();
            }
            if (listener != null) {
                listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        ViewClickInjector.viewOnClick(this, view);
        // The autotrack injector sees every click, including ones ignored because no listener is
        // set.
        if (listener == null) {
            return;
        }
        listener.onClick(view);
        // The listener runs before the dialog dismisses itself and clears the listener.
        dismissFailedDialog();
    }

    public static int dp2px(float dpValue) {
        // Uses the system display density and rounds to nearest; e.g. 12dp at density 2.75 gives
        // 33 + 0.5 = 33.5, which truncates to 33.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
