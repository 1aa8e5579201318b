/*
 * Centered loading dialog with no dimming behind it. It shows a title and a looping Lottie
 * animation started in onCreate, and dismiss pauses the animation and drops the view reference.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvador.sale.R;
import com.pelvador.sale.base.BaseCenterDialog;

/**
 * 加载框
 */
public class LoadingDialog extends BaseCenterDialog {
    /**
     * Fixed at construction and written into the layout once, in onCreate.
     */
    private final String title;

    public LoadingDialog(@NonNull Activity context, String title) {
        super(context);
        this.title = title;
    }

    private LottieAnimationView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setDimAmount(0f);
        setContentView(R.layout.sale_item_loading);
        TextView tvTitle = findViewById(R.id.tv_loading_title);
        tvTitle.setText(title);
        loadingView = findViewById(R.id.iv_loading);
        // The animation is loaded from this asset file name and loops until dismissed.
        loadingView.setAnimation("data_loading.json");
        loadingView.loop(true);
        loadingView.playAnimation();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The field is cleared after pausing, so a later dismiss skips the pause.
        if (loadingView != null) {
            loadingView.pauseAnimation();
            loadingView = null;
        }
    }
}
