/*
 * Shows short toasts from the application context, so a toast can outlive the calling page. Each
 * shown toast is passed to GrowingIO's VdsAgent.showToast after show.
 */
package com.pelvador.sale.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Short toasts: a text, or a custom view in the middle of the screen.
 */
public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        // A null context or empty text shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public static void showToastView(Context context, View view) {
        // Unlike showShortToast, this has no null guard; the view is centred with no offset.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
