/*
 * Builds the content area of an H5 page by reusing a cached layout view or inflating a new one,
 * then binding its child views. It can also place a custom loading view that follows the progress
 * bar, and it sets up an advertisement bar from the UrlParams. The framework then reads the bound
 * views through the getters. Most provider-logo and background-image hooks are empty, and only
 * switchCustomContentBg changes the web content background.
 */
package com.galdarix.uhome.nebula.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5ViewCache;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.refresh.H5PullContainer;
import com.alipay.mobile.nebula.view.H5LoadingView;
import com.alipay.mobile.nebula.view.H5Progress;
import com.alipay.mobile.nebula.view.H5WebContentView;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.R;
import com.galdarix.uhome.vdn.VirtualDomain;

public class H5WebContentImpl implements H5WebContentView {

    private static final String TAG = "H5WebContentImpl";

    private static final String BTN_CLOSE = "close";

    private static final String BTN_GO_TO_PAGE = "gotopage";

    private View contentView;

    private View webContent;

    private RelativeLayout contentContain;

    private LinearLayout h5ProviderLayout;

    private View hDivider;

    private H5NebulaProgress h5Progress;

    private H5PullContainer pullContainer;

    /**
     * 资源加载过程中，默认加载的图片
     */
    private H5LoadingViewProvider loadingViewProvider;


    /**
     * The order matters: initView binds the children before initFootView reads the ad views, and
     * both work on the same contentView.
     */
    H5WebContentImpl(Context context, UrlParams urlParams) {
        // A view cached under the layout id is used as it is. Otherwise a fresh one is inflated
        // with no parent and gets attached wherever getContentView is shown.
        contentView = H5ViewCache.getCachedViewById(R.layout.h5_web_content);
        if (contentView == null) {
            LayoutInflater in = LayoutInflater.from(context);
            contentView = in.inflate(R.layout.h5_web_content, null);
        }
        initView(contentView, context);
        initFootView(contentView, urlParams);
    }


    /**
     * A field stays null if the layout lacks its id, and the getters return whatever was found.
     */
    private void initView(View view, Context context) {
        webContent = view.findViewById(R.id.h5_web_content);
        contentContain = view.findViewById(R.id.rl_content_contain);
        h5ProviderLayout = view.findViewById(R.id.h5_ly_provider_layout);
        hDivider = view.findViewById(R.id.h5_h_divider);
        h5Progress = view.findViewById(R.id.h5_pb_progress);
        pullContainer = view.findViewById(R.id.h5_pc_container);
        // When the manager supplies a loading view, it replaces all children of the content
        // container and is registered as the progress notifier. A failure in that step is logged,
        // and the view setup goes on without it.
        loadingViewProvider = NebulaCommonManager.getInstance().getLoadingViewProvider();
        if (loadingViewProvider != null) {
            H5NebulaLoadingView h5NebulaLoadingView = loadingViewProvider.getLoadingView(context);
            if (h5NebulaLoadingView != null) {
                try {
                    contentContain.removeAllViews();
                    contentContain.addView(h5NebulaLoadingView);
                    contentContain.setVisibility(View.VISIBLE);
                    h5Progress.setNotifier(h5NebulaLoadingView);
                } catch (Exception e) {
                    NebulaLog.logger().error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Hides the ad bar unless UrlParams says ads are shown. Otherwise it fills in the text and
     * button label, hides the button when its label is empty, and shows the close icon only when
     * allowed.
     */
    private void initFootView(View view, UrlParams urlParams) {
        LinearLayout adsInfo = view.findViewById(R.id.ll_ads_info);
        if (!urlParams.isAdShow()) {
            adsInfo.setVisibility(View.GONE);
            return;
        }
        adsInfo.setVisibility(View.VISIBLE);
        TextView gotoButton = view.findViewById(R.id.btn_goto);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        String content = urlParams.getAdText();
        String button = urlParams.getAdButton();
        tvContent.setText(TextUtils.isEmpty(content) ? "" : content);
        gotoButton.setText(TextUtils.isEmpty(button) ? "" : button);
        gotoButton.setVisibility(TextUtils.isEmpty(button) ? View.GONE : View.VISIBLE);
        ivClose.setVisibility(urlParams.isAdShowClose() ? View.VISIBLE : View.GONE);
        // A click on the content is only reported to the GrowingIO click injector and logged. It
        // triggers no navigation.
        tvContent.setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            NebulaLog.logger().info("ads content clicked");
        });
        gotoButton.setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            // The ad action picks what the button does. "gotopage" opens the ad URL through
            // VirtualDomain, "close" exits the top H5 tab page, and any other value does nothing
            // beyond the click report.
            if (BTN_GO_TO_PAGE.equals(urlParams.getAdAction())) {
                VirtualDomain.getInstance().goToPage(urlParams.getAdUrl());
            }
            if (BTN_CLOSE.equals(urlParams.getAdAction())) {
                // The H5 service and the top page are looked up when the button is clicked, not
                // when the view is built.
                H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
                H5Page h5Page = h5Service.getTopH5Page();
                h5Page.exitTabPage();
            }
        });
        // The close icon only hides the ad bar of this view and stores nothing, so a newly built
        // content view shows the bar again.
        ivClose.setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            adsInfo.setVisibility(View.GONE);
        });
    }

    @Override
    public H5PullContainer getPullContainer() {
        return pullContainer;
    }

    @Override
    public H5Progress getProgress() {
        return h5Progress;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public View getHdivider() {
        return hDivider;
    }

    @Override
    public LinearLayout getProviderLayout() {
        return h5ProviderLayout;
    }

    @Override
    public void setProviderLogo(Drawable drawable) {
    }

    @Override
    public void showProviderVisibility(boolean show) {
    }

    @Override
    public void setProviderText(String text) {
    }

    @Override
    public void setProviderUc(String text) {
    }

    /**
     * Returns null, so no framework loading view is supplied; a custom loading view lives inside
     * the content container instead.
     */
    @Override
    public H5LoadingView getH5LoadingView() {
        return null;
    }

    @Override
    public void swicthDefaultContentBg(Drawable drawable, boolean animate) {
    }

    @Override
    public void switchCustomContentBg(int color, Drawable drawable, boolean animate) {
        // force the color to be opaque
        if (color != Color.BLACK) {
            // ORing with Color.BLACK (0xFF000000) sets the alpha byte to FF and keeps the RGB
            // part, so 0x80336699 becomes 0xFF336699. Black is already opaque, so it is left as it
            // is.
            color = Color.BLACK | color;
        }
        webContent.setBackgroundColor(color);
    }

    /**
     * Always false, even after switchCustomContentBg has set a color.
     */
    @Override
    public boolean isCustomBackground() {
        return false;
    }

    @Override
    public void setBackgroundImage(Bitmap bitmap) {
    }

    @Override
    public void setBackgroundImageColor(int color) {
    }

    @Override
    public void hideBackgroundImage() {
    }

    @Override
    public TextView getH5ProviderDomain() {
        return null;
    }

}
