// Stand-in for mPaaS Nebula's H5WebContentView: the web content area of a page (pull container holding the web view, progress, provider line, background).
package com.alipay.mobile.nebula.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.nebula.refresh.H5PullContainer;

public interface H5WebContentView {
    H5PullContainer getPullContainer();

    H5Progress getProgress();

    View getContentView();

    View getHdivider();

    LinearLayout getProviderLayout();

    void setProviderLogo(Drawable drawable);

    void showProviderVisibility(boolean show);

    void setProviderText(String text);

    void setProviderUc(String text);

    H5LoadingView getH5LoadingView();

    void swicthDefaultContentBg(Drawable drawable, boolean animate);

    void switchCustomContentBg(int color, Drawable drawable, boolean animate);

    boolean isCustomBackground();

    void setBackgroundImage(Bitmap bitmap);

    void setBackgroundImageColor(int color);

    void hideBackgroundImage();

    TextView getH5ProviderDomain();
}
