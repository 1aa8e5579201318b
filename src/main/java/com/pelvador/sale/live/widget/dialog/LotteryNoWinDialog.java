/*
 * Shows the no-win result over a looping ribbon animation, sized for landscape or portrait, and
 * outside touches cannot close it. The close button and the back key both call removeLottery then
 * nextLottery. The other button calls removeLottery then goToLotteryCenter. With no listener set,
 * each path only dismisses, and dismissing also stops the ribbon.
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
import com.pelvador.sale.utils.BaseUtil;

/**
 * 未中奖的弹窗
 */
public class LotteryNoWinDialog extends BaseComDialog {

    private LottieAnimationView lottieAnimationViewFlash;
    private OnLotteryListener onLotteryListener;
    private boolean landScape;

    public LotteryNoWinDialog(Activity context, boolean landScape) {
        super(context);
        this.landScape = landScape;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.sale_lottery_draw_no_win_layout);

        FrameLayout mGifContain = findViewById(R.id.fy_gif_contain);
        // Landscape uses a smaller 293 by 357 dp container, against 325 by 397 dp in portrait,
        // each converted to pixels.
        int wh = BaseUtil.dip2px(getContext(), landScape ? 293 : 325);
        int hHeight = BaseUtil.dip2px(getContext(), landScape ? 357 : 397);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(wh, hHeight);
        mGifContain.setLayoutParams(params);

        TextView tvToLottery = findViewById(R.id.tv_look_gif);
        lottieAnimationViewFlash = findViewById(R.id.lottie_view_flash);
        //飘带
        lottieAnimationViewFlash.setImageAssetsFolder("flash");
        lottieAnimationViewFlash.setAnimation("flash.json");
        lottieAnimationViewFlash.loop(true);
        lottieAnimationViewFlash.playAnimation();

        findViewById(R.id.tv_close).setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if(onLotteryListener != null) {
                // In each path removeLottery runs before the follow-up call, so the listener sees
                // the current lottery cleared before it moves on.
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
        // The ribbon loops forever, so it is cancelled here rather than left to end on its own.
        lottieAnimationViewFlash.cancelAnimation();
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the close button, since setCancelable(false) stops the default back
        // handling.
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

    public void setOnLotteryListener(OnLotteryListener onLotteryListener) {
        this.onLotteryListener = onLotteryListener;
    }
}
