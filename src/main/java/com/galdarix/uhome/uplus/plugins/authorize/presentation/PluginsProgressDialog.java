/*
 * Progress dialog with an optional message and an animated image that dismisses itself after a
 * timeout. Each show call inflates the layout, sets cancelability, starts the image animation and
 * shows the dialog. It then schedules a Timer that dismisses and cancels the dialog after
 * timeoutTime seconds. The VdsAgent calls report visibility changes and dialog shows to the
 * GrowingIO SDK.
 */
package com.galdarix.uhome.uplus.plugins.authorize.presentation;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.share.R;

import java.util.Timer;
import java.util.TimerTask;

public class PluginsProgressDialog extends Dialog {

    private static final String TAG = "PluginsProgressDialog";
    public static final int MSG_PROGRESS_TIME_OUT = 1;

    private final Context mContext;
    /**
     * Auto-dismiss delay in seconds, 90 by default. It is converted to milliseconds when
     * scheduling, so 90 gives 90000 ms. The three-argument show overwrites it, and the new value
     * also applies to later shows.
     */
    private int timeoutTime = 90;

    public PluginsProgressDialog(Context context) {
        super(context, R.style.PluginProgressDialog);
        this.setCancelable(true);
        this.mContext = context;
    }

    public PluginsProgressDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public PluginsProgressDialog(Context context, boolean cancelable) {
        super(context, R.style.PluginProgressDialog);
        this.setCancelable(cancelable);
        this.mContext = context;
    }

    /**
     * Shows a cancelable dialog with the default timeout, or with the last one set.
     */
    public void show(int msgId) {
        show(msgId, true);
    }

    public void show(int msgId, boolean isCancel) {
        setContentView(R.layout.plugins_progress_dialog);
        setCancelable(isCancel);
        TextView txtMsg = (TextView) findViewById(R.id.message);
        // A msgId of 0 means no message: the text view is hidden instead of being filled.
        if (msgId != 0) {
            txtMsg.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(txtMsg, View.VISIBLE);
            txtMsg.setText(msgId);
        } else {
            txtMsg.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(txtMsg, View.GONE);
        }
        ((ImageView) findViewById(R.id.img)).startAnimation(
                AnimationUtils.loadAnimation(mContext, R.anim.plugins_progress_img));
        try {
            super.show();
            VdsAgent.showDialog(this);
            // Dismiss the dialog automatically once the timeout elapses
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        dismiss();
                        cancel();
                        timer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, timeoutTime * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void show(int msgId, boolean isCancel, int timeoutTime) {
        this.timeoutTime = timeoutTime;
        show(msgId, isCancel);
    }

    /**
     * Skips dismissal when no context was given, and catches and prints exceptions from the base
     * dismiss instead of letting them propagate.
     */
    @Override public void dismiss() {
        if (mContext == null) {
            UpPluginLog.logger().error("view is finish so stop dismiss");
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
