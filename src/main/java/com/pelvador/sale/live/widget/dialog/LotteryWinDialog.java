/*
 * Shows the win result, filling in the prize name and the receive reminder from the response, over
 * a looping ribbon animation sized for landscape or portrait. Outside touches do not close it.
 * Close and back call removeLottery then nextLottery, while the other button calls removeLottery
 * then goToLotteryCenter, and each path dismisses. setParam has to be called before the dialog is
 * first shown, because onCreate reads the response directly.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.live.listener.OnLotteryListener;
import com.pelvador.sale.network.response.LotteryMuduResponse;
import com.pelvador.sale.utils.BaseUtil;

/**
 * 中奖的弹窗
 */
public class LotteryWinDialog extends BaseComDialog {

    private LottieAnimationView lottieAnimationViewFlash;
    private OnLotteryListener onLotteryListener;
    /**
     * Set through setParam and read once in onCreate, so later changes do not update the text
     * already shown.
     */
    private LotteryMuduResponse response;
    private boolean landScape;
    public LotteryWinDialog(Activity context, boolean landScape) {
        super(context);
        this.landScape = landScape;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.sale_lottery_draw_win_layout);

        FrameLayout mGifContain = findViewById(R.id.fy_gif_contain);
        // Same sizing as the no-win dialog: 293 by 357 dp in landscape, 325 by 397 dp in portrait.
        int wh = BaseUtil.dip2px(getContext(), landScape ? 293 : 325);
        int hHeight = BaseUtil.dip2px(getContext(), landScape ? 357 : 397);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(wh, hHeight);
        mGifContain.setLayoutParams(params);

        TextView tvDrawName = findViewById(R.id.tv_draw_name);
        TextView tvDrawHint = findViewById(R.id.tv_draw_hint);
        TextView tvToLottery = findViewById(R.id.tv_look_gif);
        lottieAnimationViewFlash = findViewById(R.id.lottie_view_flash);
        // The text is taken once here; no listener path reads the response again.
        tvDrawName.setText(response.getDrawName());
        tvDrawHint.setText(response.getDrawReceiveRemind());
        //飘带
        lottieAnimationViewFlash.setImageAssetsFolder("flash");
        lottieAnimationViewFlash.setAnimation("flash.json");
        lottieAnimationViewFlash.loop(true);
        lottieAnimationViewFlash.playAnimation();

        findViewById(R.id.tv_close).setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if(onLotteryListener != null) {
                // With no listener set, the tap only dismisses and no lottery state is cleared.
                onLotteryListener.removeLottery();
                onLotteryListener.nextLottery();
            }
            dismiss();
        });

        tvToLottery.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if(onLotteryListener != null){
                onLotteryListener.removeLottery();
                onLotteryListener.goToLotteryCenter();
            }
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the looping ribbon once the window is gone.
        lottieAnimationViewFlash.cancelAnimation();
    }

    @Override
    public void onBackPressed() {
        // Back acts like the close button because the dialog is not cancellable.
        if(onLotteryListener != null) {
            onLotteryListener.removeLottery();
            onLotteryListener.nextLottery();
        }
        dismiss();
    }

    @Override
    public boolean isTrans() {
        return false;
    }

    public void setParam(LotteryMuduResponse response) {
        this.response = response;
    }

    public void setOnLotteryListener(OnLotteryListener onLotteryListener) {
        this.onLotteryListener = onLotteryListener;
    }
}
