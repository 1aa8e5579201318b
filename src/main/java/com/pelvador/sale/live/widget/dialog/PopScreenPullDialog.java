/*
 * Shows a pop-up image from the response with a visible countdown, and closes itself when the
 * countdown ends or the close icon is tapped. Tapping the image reports through onGotoClick
 * without dismissing. setResponse must come before the dialog is first shown, since onCreate reads
 * the duration and the image from it.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.network.response.PopScreenPullResponse;
import com.pelvador.sale.utils.NoDoubleClick;

public class PopScreenPullDialog extends BaseComDialog {

    /**
     * Starts at 3 but is replaced in onCreate by the response value in milliseconds.
     */
    private int popDuration = 3;
    private TextView tvTime;
    private CountDownTimer countDownTimer;
    private OnGoToClickListener onGoToClickListener;
    private PopScreenPullResponse response;
    private Context mContext;

    public PopScreenPullDialog(Activity context) {
        super(context);
        mContext = context;
    }

    public void setResponse(PopScreenPullResponse response) {
        this.response = response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // isScreenChange comes from the base dialog and picks the landscape layout.
        setContentView(isScreenChange() ? R.layout.sale_pop_screen_layout_hor : R.layout.sale_pop_screen_layout);
        ImageView ivPopImg = findViewById(R.id.iv_pop_img);
        ImageView ivClose = findViewById(R.id.iv_close);
        tvTime = findViewById(R.id.tv_time);
        // The response gives seconds; for example, 5 becomes 5000 ms, which the timer below counts
        // down in 1000 ms steps.
        popDuration = response.getPopDuration() * 1000;
        ivClose.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            dismiss();
        });
        Glide.with(mContext.getApplicationContext()).load(response.getPopImage()).into(ivPopImg);
        countDownTimer = new CountDownTimer(popDuration, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 4999 ms remaining shows as 4s.
                long seconds = l / 1000;
                tvTime.setText(seconds + "s");
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();

        ivPopImg.setOnClickListener(new NoDoubleClick() {
            @Override
            protected void onViewClick(View view) {
                if (onGoToClickListener != null)
                    onGoToClickListener.onGotoClick();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling and clearing the timer stops further ticks after a manual close, and makes
        // any later dismiss skip this block.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setOnGoToClickListener(OnGoToClickListener onGoToClickListener) {
        this.onGoToClickListener = onGoToClickListener;
    }

    public interface OnGoToClickListener {
        void onGotoClick();

    }
}
