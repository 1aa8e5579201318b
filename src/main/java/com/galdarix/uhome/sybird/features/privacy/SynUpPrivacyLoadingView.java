/*
 * A loading indicator for the privacy flow. It inflates its own layout into itself and shows a
 * looping frame animation while progress is below 100. Once progress reaches 100 it stops the
 * animation and hides the image. Each constructor leads to initView, which sets imageLoading;
 * updateProgress relies on that field already being set.
 */
package com.galdarix.uhome.sybird.features.privacy;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.sybird.main.R;
import com.galdarix.uhome.upprivacy.privacy.ui.widget.UpPrivacyLoadingView;

public class SynUpPrivacyLoadingView extends UpPrivacyLoadingView {

    private ImageView imageLoading;

    private final int maxProgress = 100;

    AnimationDrawable animationDrawable;

    public SynUpPrivacyLoadingView(Context context) {
        this(context, null);
    }

    public SynUpPrivacyLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynUpPrivacyLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout's children directly to this view,
        // so findViewById on the returned view finds the image inside it.
        View view =  layoutInflater.inflate(R.layout.privacy_progress_notify,this);
        imageLoading = view.findViewById(R.id.image_loading);
    }

    @Override
    public void updateProgress(int progress) {
        // Anything at or above 100 counts as finished: 100 or 120 stops and hides, while 99 keeps
        // animating.
        if (progress >= maxProgress) {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            imageLoading.setVisibility(GONE);
        } else {
            // Every update below 100, for example 30 and then 60, runs setXmlFrameAnim again,
            // which fetches the drawable again and restarts it as the background.
            setXmlFrameAnim();
        }
    }

    /**
     * 设置帧动画
     */
    private void setXmlFrameAnim(){
        imageLoading.setVisibility(VISIBLE);
        // The drawable is stored in the field so a later update of 100 or more can stop it.
        animationDrawable = (AnimationDrawable) imageLoading.getResources()
                .getDrawable(R.drawable.loading_anim);
        imageLoading.setBackground(animationDrawable);
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }
}
