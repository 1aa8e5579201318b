/*
 * A loading overlay for the Nebula H5 container that shows a looping frame animation while a page
 * loads. It optionally shows a back button and a page title. Each decision reads the URL of the
 * top H5 page from the framework's H5Service. onProgressBegin uses query parameters such as
 * show_title_bar, page_title and underneathStatusBar to decide what to show, and onProgressEnd
 * hides everything. Reading the URL also scans the page's back/forward history, which can
 * permanently disable the back button for this view. SynH5LoadingViewProvider creates one instance
 * per request.
 */
package com.galdarix.uhome.sybird.features.h5loading;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5StatusBarUtils;
import com.alipay.mobile.nebula.webview.APWebBackForwardList;
import com.growingio.android.sdk.autotrack.inject.UtilsInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.growingio.android.sdk.track.utils.ActivityUtil;
import com.galdarix.uhome.nebula.core.H5NebulaLoadingView;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.sybird.main.R;
import com.galdarix.uhome.uplus.ui.widget.MarqueeTextView;

/**
 * @desc 自定义H5加载view
 */
public class SynH5LoadingView extends H5NebulaLoadingView {



    private static final String TAG = "SynH5LoadingView";
    private RelativeLayout bg;
    /**
     * Stays null until the first onProgressBegin, which is why onProgressEnd checks it before
     * stopping.
     */
    AnimationDrawable animationDrawable;
    private ImageView imageLoading;
    private ImageView mBack;
    private MarqueeTextView mTitleMsg;
    private RelativeLayout mPageTitle;
    /**
     * Starts true and is set to false by addBack when any history entry asked for the title bar.
     * Nothing shown sets it back to true.
     */
    private boolean isShowBack = true;

    public SynH5LoadingView(Context context) {
        this(context, null);
    }

    public SynH5LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynH5LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Inflating with this view as the root attaches the layout as its children, so the lookups
        // below search this view's own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.progress_notify,
                this);

        bg = view.findViewById(R.id.ll_h5_bg);
        imageLoading = view.findViewById(R.id.image_loading);

        mTitleMsg = view.findViewById(R.id.title_msg);
        mPageTitle = view.findViewById(R.id.ll_page_title);
        mBack = view.findViewById(R.id.back);

        mBack.setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            Activity activity = getActivity(context);
            if (activity != null){
                activity.finish();
            }
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$initView$0$GIO0");
        });
        //h5容器支持沉浸式状态栏
        if ("1".equalsIgnoreCase(NebulaHelper.getUrlParams(getH5Url(), "underneathStatusBar"))) {
            int statusBarHeight = H5StatusBarUtils.getStatusBarHeight(context);
            bg.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onProgressBegin() {
        // Both conditions must hold: the current URL must not request show_title_bar=true, and no
        // history entry may contain it either. Calling getIsShowBack first also runs addBack,
        // which refreshes isShowBack before it is read.
        if(getIsShowBack() && isShowBack){
            mBack.setVisibility(VISIBLE);
            String content = getTitleContent();
            if(!content.isEmpty()){
                mPageTitle.setVisibility(VISIBLE);
                mTitleMsg.setText(content);
            }
        }
        bg.setVisibility(VISIBLE);
        setXmlFrameAnim();  // 动画加载
    }

    @Override
    public void onProgressEnd() {
        // Title, animation, spinner image, background and back button are all hidden, undoing
        // everything onProgressBegin may have shown.
        mPageTitle.setVisibility(GONE);
        if (animationDrawable!=null)
        animationDrawable.stop(); // 动画停止
        imageLoading.setVisibility(GONE);
        bg.setVisibility(GONE);
        mBack.setVisibility(GONE);
    }

    /**
     * A plain Activity is returned directly. A wrapper is unwrapped one level and handed to
     * GrowingIO's ActivityUtil.findActivity. Any other context gives null, and the back click then
     * does nothing.
     */
    private Activity getActivity(Context context){
        if (context instanceof Activity){
            return (Activity) context;
        }
        if (context instanceof ContextWrapper){
            return ActivityUtil.findActivity(((ContextWrapper)context).getBaseContext());
        }
        return null;
    }


    /**
     * Gives false only for a non-empty URL whose show_title_bar equals "true" ignoring case. For
     * example "...?show_title_bar=TRUE" gives false, while a missing parameter or an empty URL
     * gives true.
     */
    private boolean getIsShowBack() {
        return getH5Url() != null && !getH5Url().isEmpty() && "true".equalsIgnoreCase(NebulaHelper.getUrlParams(getH5Url(), "show_title_bar"))
                ? false : true;
    }

    private String getTitleContent() {
        String content = "";
        String key = "page_title";
        // Without a URL the result stays "", so onProgressBegin leaves the title hidden.
        if (getH5Url() != null && !getH5Url().isEmpty()) {
            content = NebulaHelper.getUrlParams(getH5Url(), key);
        }

        return content;
    }

    private void setXmlFrameAnim() {
        imageLoading.setVisibility(VISIBLE);
        // A fresh drawable is fetched on every load start. setOneShot(false) keeps the frames
        // looping until onProgressEnd calls stop.
        animationDrawable = (AnimationDrawable) imageLoading.getResources().getDrawable(R.drawable.loading_anim);
        // 将动画赋值给ImageView的background
        imageLoading.setBackground(animationDrawable);
        animationDrawable.setOneShot(false);
        animationDrawable.start(); // 开始动画
    }





    private String getH5Url() {
        String h5Url = "";
        // Returns "" when the service or top page is missing. When a page exists, each call also
        // scans its whole history through addBack, so every URL lookup above has this side effect.
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        if (h5Service != null) {
            H5Page h5Page = h5Service.getTopH5Page();
            if (h5Page != null) {
                APWebBackForwardList webBackForwardList = h5Page.getWebView().copyBackForwardList();
                addBack(webBackForwardList);
                h5Url = h5Page.getUrl();
            }
        }
        return h5Url;
    }

    private void addBack(APWebBackForwardList webBackForwardList) {
        for (int i = 0; i < webBackForwardList.getSize(); i++) {
            // This is a case-sensitive substring test, unlike the case-insensitive check on the
            // current URL. An entry containing "show_title_bar=TRUE" is therefore ignored here.
            if(webBackForwardList.getItemAtIndex(i).getOriginalUrl().contains("show_title_bar=true")){
                isShowBack = false;
            }
        }
    }

}
