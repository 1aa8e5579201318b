/*
 * A modal loading dialog that shows an endlessly rotating image and an optional message. The three
 * shorter constructors chain into the four-argument one, filling in the default loading string
 * resource and the short rotation duration. The rotation starts as soon as the dialog is
 * constructed. The dialog cannot be cancelled by the user, so whoever shows it must dismiss it.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;

public class UpResourceLoadingDialog extends AppCompatDialog {
    /**
     * These are the durations of one full turn in milliseconds; the one-, two- and three-argument
     * constructors use the short one.
     */
    public static final long ANIM_DURATION_SHORT = 1000L;
    public static final long ANIM_DURATION_LONG = 3000L;

    private ImageView ivImage;
    private TextView tvMessage;

    public UpResourceLoadingDialog(Context context) {
        this(context, R.string.upresource_text_loading);
    }

    public UpResourceLoadingDialog(Context context, int messageId) {
        this(context, context.getResources().getString(messageId));
    }

    public UpResourceLoadingDialog(Context context, String message) {
        this(context, message, ANIM_DURATION_SHORT);
    }

    public UpResourceLoadingDialog(Context context, String message, long duration) {
        super(context, R.style.UpResourceDialog);

        // The content view must be set before the lookups that follow, and `initAnim` needs
        // `ivImage`, so this order has to stay.
        setContentView(R.layout.upresource_dialog_loading);
        ivImage = findViewById(R.id.mc_iv_loading_image);
        tvMessage = findViewById(R.id.mc_iv_loading_message);

        initAnim(duration);
        setMessage(message);

        // Neither the back key nor a touch outside the dialog dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initAnim(long duration) {
        // Rotates from 0 to 360 degrees about the image's own centre, which is 0.5 of its width
        // and height.
        RotateAnimation animShow = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animShow.setDuration(duration);
        // Infinite repeats combined with a linear interpolator give a constant speed with no
        // easing at each turn. With 1000 ms, the image completes one turn per second.
        animShow.setRepeatCount(RotateAnimation.INFINITE);
        animShow.setStartTime(RotateAnimation.START_ON_FIRST_FRAME);
        animShow.setInterpolator(new LinearInterpolator());
        ivImage.startAnimation(animShow);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getResources().getString(messageId));
    }

    public void setMessage(String message) {
        // A blank message hides the text and resets it to the default loading string, so a later
        // call that shows the text without setting new content has no stale message to display.
        if (UpResourceHelper.isBlank(message)) {
            tvMessage.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvMessage, View.GONE);
            tvMessage.setText(R.string.upresource_text_loading);

        } else {
            tvMessage.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvMessage, View.VISIBLE);
            tvMessage.setText(message);
        }
    }
}
