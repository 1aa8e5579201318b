// Stand-in for GrowingIO Android SDK v2 (VDS agent): the hooks its bytecode plugin inserts after
// clicks, visibility changes, dialogs, toasts, receivers, services and similar calls. Each is a
// notification after the app's own handling; this stand-in collects no autotrack events.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

public class VdsAgent {
    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void lambdaOnDialogClick(DialogInterface dialog, int which) {
    }

    public static void lambdaOnCheckedChangedCompoundButton(CompoundButton button, boolean checked) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
    }

    public static void onServiceStart(Object service, Intent intent, int startId) {
    }

    public static void onServiceStartCommand(Object service, Intent intent, int flags, int startId) {
    }

    public static void onLocationChanged(Object listener, Location location) {
    }
}
