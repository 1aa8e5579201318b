/*
 * Shows a prompt that cannot be cancelled when the user is not logged in, using a landscape or
 * portrait layout chosen at construction. The login button calls toLotteryLogin, while the close
 * button and the back key both call removeLottery. Every path then dismisses the dialog.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.base.BaseComDialog;

/**
 * 抽奖时，未登录的弹窗
 */
public class LotteryLoginDialog extends BaseComDialog {

    public boolean isLandScape;
    private OnLotteryLoginListener onLotteryLoginListener;

    public LotteryLoginDialog(Activity context, boolean isLandScape) {
        super(context);
        this.isLandScape = isLandScape;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // isLandScape is read only here, so changing the public field after the dialog is created
        // does not change its layout.
        setContentView(isLandScape ? R.layout.sale_legal_right_login_tip_hor : R.layout.sale_legal_right_login_tip);
        RelativeLayout rlLogin = findViewById(R.id.rl_login);
        ImageView ivClose = findViewById(R.id.sale_close);

        rlLogin.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if(onLotteryLoginListener != null)
                onLotteryLoginListener.toLotteryLogin();
            dismiss();
        });
        ivClose.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if(onLotteryLoginListener != null)
                onLotteryLoginListener.removeLottery();
            dismiss();
        });
    }

    /**
     * setCancelable(false) stops the default back handling from cancelling, so this override makes
     * back act like the close button.
     */
    @Override
    public void onBackPressed() {
        if(onLotteryLoginListener != null)
            onLotteryLoginListener.removeLottery();
        dismiss();
    }

    @Override
    public boolean isTrans() {
        return false;
    }

    public void setOnLotteryLoginListener(OnLotteryLoginListener onLotteryLoginListener) {
        this.onLotteryLoginListener = onLotteryLoginListener;
    }

    public interface OnLotteryLoginListener {
        void toLotteryLogin();
        void removeLottery();
    }
}
