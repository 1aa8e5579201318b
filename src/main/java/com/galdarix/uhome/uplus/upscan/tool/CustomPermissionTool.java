/*
 * Requests a set of runtime permissions through RxPermissions and sends the result to caller
 * callbacks. The tool is built with the activity and permissions, initScheme stores the dialog
 * texts, and applyPermissions runs the request. On a denial where the custom callback returns
 * true, a two-button dialog shows the stored texts: the left button calls the denied callback and
 * the right button calls the process callback. The dialog reads these callbacks from fields that
 * each such denial overwrites.
 */
package com.galdarix.uhome.uplus.upscan.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.upscan.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 权限处理工具
 * 申请被拒绝且 onCustom 返回 true 时，弹出自定义内容(文案、按钮文字)的窗口
 *
 */
public class CustomPermissionTool {

    public interface OnPermissionGrantedListener {
        void onGranted();
    }

    public interface OnPermissionDeniedListener {
        void onDenied();
    }

    public interface OnPermissionCustomListener {
        boolean onCustom();
    }

    public interface OnPermissionProcessListener {
        void onProcess();
    }

    private Activity activity;
    private String[] permissions;
    private MAlertDialog mAlertDialog;
    private String title, message, leftBtnText, rightBtnText;
    private OnPermissionDeniedListener deniedCallback;
    private OnPermissionProcessListener processCallback;

    public CustomPermissionTool(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /**
     * The texts are only read when showDialog runs, so they must be set before a denial opens the
     * dialog.
     */
    public void initScheme(String title, String message, String leftBtnText, String rightBtnText) {
        this.title = title;
        this.message = message;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
    }

    @SuppressLint("CheckResult")
    public void applyPermissions(OnPermissionGrantedListener permissionGranted, OnPermissionDeniedListener permissionDenied, OnPermissionCustomListener permissionCustom, OnPermissionProcessListener permissionProcess) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // RxPermissions' request emits true only when every listed permission is granted. One
        // refused permission is enough to take the denial branch.
        rxPermissions.request(permissions).subscribe(aBoolean -> {
            if (aBoolean) {
                permissionGranted.onGranted();
            } else {
                boolean isCustom = permissionCustom.onCustom();
                if (isCustom) {
                    // The callbacks are kept in fields because the dialog's click listener reads
                    // them later. A later denial replaces them, even while an earlier dialog is
                    // still open.
                    deniedCallback = permissionDenied;
                    processCallback = permissionProcess;
                    showDialog(activity);
                } else {
                    permissionDenied.onDenied();
                }
            }
        });
    }

    /**
     * This static check touches no instance state and returns true only for a granted permission.
     */
    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void showDialog(Context context) {
        // An already visible dialog is reused, so repeated denials do not stack dialogs. Its
        // buttons still call whichever callbacks were saved last.
        if (null != mAlertDialog && mAlertDialog.isShowing()) {
            return;
        }
        // 2：双按钮样式
        mAlertDialog = new MAlertDialog(context, MAlertDialog.DOUBLE_BUTTON, view -> {
            // A click on any view other than the two buttons calls neither callback.
            if (view.getId() == R.id.left_btn) {
                if (null != deniedCallback) {
                    deniedCallback.onDenied();
                }
            }
            if (view.getId() == R.id.right_btn) {
                if (null != processCallback) {
                    processCallback.onProcess();
                }
            }
        });
        // The texts are applied on every showing, so each new dialog picks up the current
        // initScheme values.
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(title);
        mAlertDialog.getMsg().setText(message);
        mAlertDialog.getLeftButton().setText(leftBtnText);
        mAlertDialog.getRightButton().setText(rightBtnText);
    }
}
