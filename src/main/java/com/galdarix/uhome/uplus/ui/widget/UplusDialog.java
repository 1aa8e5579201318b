/*
 * Base Dialog type that the factory returns. It makes the dialog cancelable by the back key and by
 * touches outside it, sizes the window after showing, and wraps show and dismiss in try/catch with
 * logging. Every listener and content setter here has an empty body, so on a plain UplusDialog
 * those calls have no effect. The no-argument show gives a centred window 270/375 of the display
 * width; the four-argument show applies caller-supplied gravity, attributes and size instead.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class UplusDialog extends Dialog {
    private Context context;
    private String tag = "UplusDialog";

    public UplusDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog calls onCreate during the first show, so these settings override any
        // setCancelable or setCanceledOnTouchOutside calls made before then.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    public void setOnSingleBtnClickListener(OnSingleBtnClickListener listener) {
    }

    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener listener) {
    }

    public void setOnThreeBtnClickListener(OnThreeBtnClickListener listener) {
    }

    public void setOnEditDialogClickListener(OnEditDialogClickListener listener) {
    }

    public void setOnItemClickListener() {
    }

    public void setOnCheckDialogListener(OnCheckDialogClickListener listener) {
    }

    public void setOnCheckPermissionListener(OnCheckPermissionListener listener) {
    }

    public void setContent(String value) {
    }

    public void setContent(String top, String bottom) {
    }

    public void setButtonText(String... load) {
    }

    public void setEditDialogHit(String value) {
    }

    public void setEditDialogText(String value) {
    }

    public void setEditNullDismiss(boolean isDismiss) {
    }

    public void setContentImg(Bitmap bitmap) {
    }

    public void setCheckHit(String value) {
    }

    public void setDefaultChecked(boolean check) {
    }

    public void setIsNeedForceCheck(boolean value) {
    }

    public void setTitle(String title) {
    }

    public void setCornerRadius(int radius) {
    }

    @Override
    public void show() {
        try {
            // The base show runs first so the window exists; attributes are then applied to the
            // live window.
            super.show();
            Window window = getWindow();
            if (null == window) {
                return;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            // Scales a 270-unit width from a 375-unit-wide design. For example, a 1080-pixel-wide
            // display gives 270 * 1080 / 375 = 777 after integer division; multiplying first keeps
            // that precision.
            lp.width = (int) (270 * window.getWindowManager().getDefaultDisplay().getWidth() / 375);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            Log.e(tag, "show uplus dialog error" + e.getMessage());
        }

    }

    /**
     * The caller's lp is written to and applied as the whole attribute set, so it should start
     * from the window's current attributes. A null lp throws after the dialog is already shown;
     * the catch logs it.
     */
    public void show(
            int gravity,
            WindowManager.LayoutParams lp,
            int width,
            int height) {
        try {
            super.show();
            Window window = getWindow();
            if (null == window) {
                return;
            }
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
            window.setGravity(gravity);
        } catch (Exception e) {
            Log.e(tag, "show uplus dialog error" + e.getMessage());
        }

    }

    // 设置输入条件
    public void setInputFilter(InputFilter filter) {
    }

    @Override
    public void dismiss() {
        // The dismiss is skipped and only logged when context is null.
        if (null == context) {
            Log.e(tag, "view is finish so stop dismiss");
            return;
        }
        try {
            // Any exception from the base dismiss is caught and logged rather than thrown.
            super.dismiss();
        } catch (Exception e) {
            Log.e(tag, "dismiss uplus dialog error" + e.getMessage());
        }
    }

    // 单按钮的回调
    public interface OnSingleBtnClickListener {
        void onSingleBtnClick();
    }

    // 双按钮的回调
    public interface OnDoubleBtnClickListener {
        void onLeftBtnClick();

        void onRightBtnClick();
    }

    // 三按钮的回调
    public interface OnThreeBtnClickListener {
        void onLeftBtnClick();

        void onMidBtnClick();

        void onRightBtnClick();
    }

    public interface OnCheckPermissionListener {
        void onLeftBtnClick(boolean isCheck);

        void onRightBtnClick(boolean isCheck);
    }

    public interface OnEditDialogClickListener {
        void onPositiveBtnClick(String hit);

        void onNegativeBtnClick();
    }

    public interface OnCheckDialogClickListener {
        void onBtnClick(boolean isCheck);
    }

}
