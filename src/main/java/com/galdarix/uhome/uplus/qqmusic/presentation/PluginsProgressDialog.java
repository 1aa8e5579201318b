/*
 * Progress dialog that shows an optional text resource and an animated image, then dismisses and
 * cancels itself after a timeout given in seconds. The two-argument show does the work. The other
 * overloads default cancelability to true or set the timeout first. dismiss returns early when no
 * context is held and logs any exception instead of throwing it.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.qqmusic.R;

import java.util.Timer;
import java.util.TimerTask;

public class PluginsProgressDialog extends Dialog {

    private static final String TAG = "PluginsProgressDialog";

    public static final int MSG_PROGRESS_TIME_OUT = 1;
    private final Context mContext;
    /**
     * Timeout in seconds, multiplied by 1000 when scheduled. The three-argument show overwrites
     * it, and the new value stays for later show calls on this dialog.
     */
    private int timeoutTime = 90;

    public PluginsProgressDialog(Context context) {
        super(context, R.style.PluginProgressDialog);
        setCancelable(true);
        this.mContext = context;
    }

    public PluginsProgressDialog(Context context, boolean cancelable) {
        super(context, R.style.PluginProgressDialog);
        setCancelable(cancelable);
        this.mContext = context;
    }


    /**
     * This constructor does not call setCancelable, so cancelability stays at the Dialog default
     * until show sets it.
     */
    public PluginsProgressDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public void show(int str) {
        this.show(str, true);
    }

    public void show(int str, boolean cancelable) {
        // The layout is set again on every show, so the views found below belong to the fresh
        // content.
        setContentView(R.layout.plugins_progress_dialog);
        setCancelable(cancelable);
        TextView tv = (TextView) findViewById(R.id.message);
        // A resource id of 0 means no message, and the text view is hidden.
        if (str != 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(str);
        } else {
            tv.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) findViewById(R.id.img);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.plugins_progress_img);
        imageView.startAnimation(anim);
        try {
            super.show();
            // Each show creates a new Timer whose background thread runs the task once, then
            // cancels the timer. With the default 90, the dialog closes 90000 ms after show.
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


    public void show(int str, boolean cancelable, int time) {
        // For example, show(id, true, 30) sets timeoutTime to 30, so the close is scheduled 30000
        // ms later.
        timeoutTime = time;
        this.show(str, cancelable);
    }

    @Override
    public void dismiss() {
        // mContext is assigned only in the constructors, so this guard only stops dismiss when a
        // null context was passed in.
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
