/*
 * Base class for privacy dialogs that the user must answer. It uses the upprivacy_dialog style and
 * cannot be cancelled by back or by outside touches; instead, it hands the back key to a
 * DialogClickListener. show and dismiss catch window exceptions, and dismiss only logs unless the
 * dialog is showing. startBrowse opens a URL in whatever external app handles ACTION_VIEW.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galdarix.uhome.upprivacy.R;

/**
 * 隐私弹打开窗 基类
 */
public abstract class PrivacyDialog extends Dialog {

    private final Context context;

    /**
     * Protected so subclasses can call onAgreeClick and onDisAgreeClick. It stays null until
     * setDialogClickListener is called, and until then back presses are only logged.
     */
    protected DialogClickListener dialogClickListener;

    public PrivacyDialog(Context context) {
        super(context, R.style.upprivacy_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //返回键按下时交给点击监听的返回回调处理
        setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isShowing()) {
                    if (dialogClickListener != null) {
                        dialogClickListener.onKeyBackClick();
                        return true;
                    } else {
                        PrivacyDialogLogHook.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                                "user click back dialog click listener is null");
                    }
                }
                return false;
            } else {
                return false;
            }
        });

    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The context check uses the stored constructor argument; dismissing a dialog that is not
        // showing is skipped and logged as an error.
        if (context != null && isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PrivacyDialogLogHook.com_galdarix_uhome_uplog_hook_LogSysTool_error("UpPrivacy",
                    "context is null or is not showing return");
        }
    }

    protected void startBrowse(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starts the external viewer from the stored context; a bad URL or a failed start is
            // caught and printed.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener {
        void onDisAgreeClick();

        void onAgreeClick();

        void onKeyBackClick();
    }
}
