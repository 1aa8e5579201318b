/*
 * Base for centred dialogs. onCreate blocks cancelling by back key or outside touch and centres
 * the window, and show and dismiss check the owning activity first.
 */
package com.pelvador.sale.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;

import com.pelvador.sale.R;

/**
 * A dialog in the middle of the screen that the user cannot cancel (loading indicators).
 */
public abstract class BaseCenterDialog extends Dialog {
    private final Activity activity;

    public BaseCenterDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void show() {
        // Showing over a finishing or destroyed activity would attach a window to a dead token, so
        // the call is skipped.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // A finishing activity still closes the dialog; dismiss is only skipped once the activity
        // is destroyed.
        if (!activity.isDestroyed()) {
            super.dismiss();
        }
    }
}
