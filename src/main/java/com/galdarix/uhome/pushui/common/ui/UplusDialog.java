/*
 * Base dialog that wraps show and dismiss in try/catch and, after showing, sizes the window to a
 * fraction of the display width. Its many setters and listener hooks have empty bodies for
 * subclasses such as MAlertDialog to override. Errors go through UplusDialogLogHook.logError
 * rather than being thrown.
 */
package com.galdarix.uhome.pushui.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class UplusDialog extends Dialog {
    private String tag = UplusDialog.class.getSimpleName();
    /**
     * Set once in the constructor and read only by the null check in dismiss.
     */
    private Context context;

    public UplusDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate during the first show, so these two flags replace whatever cancel
        // settings were made before that.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    @Override
    public void show() {
        // Size is applied after super.show(): width is 270/375 of the display width and height
        // wraps content. For example, a 1080 px display gives 1080 * 270 / 375 = 777 px after
        // integer truncation. Any exception is logged, not thrown.
        try {
            super.show();
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (window.getWindowManager().getDefaultDisplay().getWidth() * 270) / 375;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            UplusDialogLogHook.logError(tag, "" + "show uplus dialog error" + e.getMessage());
        }

    }

    /**
     * Shows the dialog, then applies the caller's layout params with the given width and height;
     * the passed layoutParams object is modified in place.
     */
    public void show(int gravity, WindowManager.LayoutParams layoutParams, int width, int height) {
        try {
            super.show();
            Window window = getWindow();
            if (window == null) {
                return;
            }
            layoutParams.width = width;
            layoutParams.height = height;
            window.setAttributes(layoutParams);
            window.setGravity(gravity);
        } catch (Exception e) {
            UplusDialogLogHook.logError(tag, "" + "show uplus dialog error" + e.getMessage());
        }

    }

    /**
     * Skips dismissing when no context was given; exceptions from Dialog.dismiss are logged, not
     * thrown.
     */
    @Override
    public void dismiss() {
        if (context == null) {
            UplusDialogLogHook.logError(tag, "" + "view is finish so stop dismiss");
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            UplusDialogLogHook.logError(tag, "" + "dismiss uplus dialog error" + e.getMessage());
        }
    }


    /**
     * 设置单按钮结果回调接口
     */
    public void setOnSingleBtnClickListener(OnSingleBtnClickListener onSingleBtnClickListener) {

    }

    public interface OnSingleBtnClickListener {
        void onSingleBtnClick();
    }

    /**
     * 设置双按钮结果回调接口
     */
    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener onDoubleBtnClickListener) {

    }


    public interface OnDoubleBtnClickListener {
        void onLeftBtnClick();

        void onRightBtnClick();
    }

    /**
     * 设置三按钮结果回调接口
     */
    public void setOnThreeBtnClickListener(OnThreeBtnClickListener onThreeBtnClickListener) {

    }


    public interface OnThreeBtnClickListener {
        void onLeftBtnClick();

        void onMidBtnClick();

        void onRightBtnClick();
    }

    /**
     * 设置Check权限单按钮结果回调接口
     */
    public void setOnCheckPermissionListener(OnCheckPermissionListener onCheckPermissionListener) {

    }

    public interface OnCheckPermissionListener {
        void onLeftBtnClick(boolean isChecked);

        void onRightBtnClick(boolean isChecked);
    }

    /**
     * 设置带Check按钮Dialog回调接口
     */
    public void setOnCheckDialogListener(OnCheckDialogClickListener onUkhomeCheckDialogClickListener) {

    }

    public interface OnCheckDialogClickListener {
        void onBtnClick(boolean isDefaultChecked);
    }

    /**
     * 设置带编辑框的Dialog回调接口
     */
    public void setOnEditDialogClickListener(OnEditDialogClickListener onEditDialogClickListener) {

    }

    public interface OnEditDialogClickListener {
        void onPositiveBtnClick(String editTextContent);

        void onNegativeBtnClick();
    }

    /**
     * These setters have empty bodies here. MAlertDialog overrides setTitle, setContent,
     * setButtonText and the single, double and three-button listener setters; the rest do nothing
     * unless a subclass overrides them.
     */
    public void setContent(String content, String contentMore) {
    }

    public void setTitle(String title) {
    }

    public void setContent(String content) {

    }

    public void setEditDialogHit(String strHit) {

    }

    public void setEditDialogText(String text) {

    }

    public void setButtonText(String... btnText) {

    }

    public void setInputFilter(InputFilter lengthfilter) {

    }

    public void setEditNullDismiss(boolean isEditNullDismiss) {

    }

    public void setCornerRadius(int radius) {

    }

    public void setCheckHit(String checkHit) {

    }

    public void setDefaultChecked(boolean defaultChecked) {

    }

    public void setIsNeedForceCheck(boolean needForceCheck) {

    }

    public void setContentImg(Bitmap bitmap) {

    }

    public void setOnItemClickListener() {

    }
}
