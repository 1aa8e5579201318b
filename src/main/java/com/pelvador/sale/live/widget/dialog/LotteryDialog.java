/*
 * Shows a waiting dialog that back and outside touches cannot close, and plays a looping ribbon
 * animation with a one-shot gift box animation. When the gift box finishes, it picks one of three
 * listener callbacks from the login state and the response, then closes itself. The response and
 * the listener are read only when the gift box ends. So setParam and setOnClickLoginListener may
 * be called after the dialog is shown, as long as the animation has not yet finished.
 */
package com.pelvador.sale.live.widget.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvador.sale.R;
import com.pelvador.sale.app.AuthHelper;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.network.response.LotteryMuduResponse;
import com.pelvador.sale.utils.BaseUtil;

/**
 * 等待开奖的弹窗
 */
public class LotteryDialog extends BaseComDialog {

    /**
     * Kept so the end-of-animation handler can check that the owning activity is still alive
     * before dismissing.
     */
    private final Context mContext;

    private LottieAnimationView lottieAnimationViewFlash;
    private LottieAnimationView lottieAnimationViewMain;

    /**
     * Read only in onAnimationEnd; a null value there counts as not winning.
     */
    private LotteryMuduResponse response;
    private OnClickLoginListener onClickLoginListener;

    public LotteryDialog(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.sale_lottery_draw_layout);
        lottieAnimationViewFlash = findViewById(R.id.lottie_view_flash);
        lottieAnimationViewMain = findViewById(R.id.lottie_view_main);

        FrameLayout mGifContain = findViewById(R.id.fy_gif_contain);
        // Fixes the animation container at 325 by 397 dp, converted to pixels; unlike the result
        // dialogs, this one has no separate landscape size.
        int wh = BaseUtil.dip2px(getContext(), 325);
        int hHeight = BaseUtil.dip2px(getContext(), 397);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(wh, hHeight);
        mGifContain.setLayoutParams(params);

        startStep1Anim();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops both Lottie views so the looping ribbon does not keep running after the window is
        // gone.
        lottieAnimationViewFlash.cancelAnimation();
        lottieAnimationViewMain.cancelAnimation();
    }

    @Override
    public boolean isTrans() {
        return false;
    }

    private void startStep1Anim() {
        //飘带
        lottieAnimationViewFlash.setImageAssetsFolder("flash");
        lottieAnimationViewFlash.setAnimation("flash.json");
        lottieAnimationViewFlash.loop(true);
        lottieAnimationViewFlash.playAnimation();
        //礼物
        lottieAnimationViewMain.setImageAssetsFolder("giftbox");
        lottieAnimationViewMain.buildDrawingCache();
        lottieAnimationViewMain.setAnimation("giftbox.json");
        // Plays once so that onAnimationEnd fires, and that callback drives the result step.
        lottieAnimationViewMain.loop(false);
        lottieAnimationViewMain.playAnimation();

        //监听动画
        lottieAnimationViewMain.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Not being logged in wins over everything: toLotteryLogin is called whatever the
                // response says. When logged in, only isWin equal to the string "1" counts as a
                // win; any other value, or a null response, goes to toLotteryNoWin.
                if (AuthHelper.isLogin()) {
                    if (response != null && response.getIsWin().equals("1")) {
                        if(onClickLoginListener != null)
                            onClickLoginListener.toLotteryWin();
                    } else {
                        if(onClickLoginListener != null)
                            onClickLoginListener.toLotteryNoWin();
                    }
                } else {
                    if(onClickLoginListener != null)
                        onClickLoginListener.toLotteryLogin();
                }
                // Dismisses only if the dialog is still showing and, for an Activity, only while
                // that activity is neither finishing nor destroyed, so it never dismisses against
                // a window being torn down. A null listener skips the callback but still reaches
                // this step.
                if (mContext != null && isShowing()) {
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    public void setParam(LotteryMuduResponse response) {
        this.response = response;
    }

    public void setOnClickLoginListener(OnClickLoginListener onClickLoginListener) {
        this.onClickLoginListener = onClickLoginListener;
    }

    public interface OnClickLoginListener {
        void toLotteryWin();

        void toLotteryNoWin();

        void toLotteryLogin();
    }
}
