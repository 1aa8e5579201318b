/*
 * Runs a full-screen page that downloads or installs one resource, named by a type and a name read
 * from the navigation parameters, and then either opens a target page or hands a result back to
 * the caller. onCreate picks a layout by region, binds the views, parses the parameters, builds
 * the presenter with this activity as its view, and calls prepareResource. The Contract.View
 * methods below update the page, and any that touch views go through onMainThread, which drops
 * them once the activity is finishing. The Base64 targetUrl and the pageFlag read at start are
 * kept in fields and reused whenever the page navigates onward. Without a usable target, the page
 * closes by passing a result bundle to VirtualDomain.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.gyf.immersionbar.ImmersionBar;
import com.galdarix.uhome.uplus.resource.ResDownloadGifDelegate;
import com.galdarix.uhome.uplus.resource.UpResDownloadGifType;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.presentation.R;
import com.galdarix.uhome.uplus.resource.presentation.UpResourceProgressBar;
import com.galdarix.uhome.uplus.resource.presentation.UpResourceToastMaker;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.io.Serializable;

/**
 * 资源下载页面
 *
 * @see UpResourceDownloadPresenter
 */
public class UpResourceDownloadActivity extends Activity implements UpResourceDownloadContract.View {

    /**
     * URL模板
     */
    public static final String TEMPLATE = "http://portal.example/uplusapp/UpResource/download.html?resInfoType=%s&resInfoName=%s";

    /**
     * URL参数KEY 资源描述信息TYPE
     */
    public static final String PARAM_RES_TYPE = "resInfoType";

    /**
     * URL参数KEY 资源描述信息Name
     */
    public static final String PARAM_RES_NAME = "resInfoName";

    /**
     * URL参数KEY
     */
    public static final String PARAM_TARGET_URL = "targetUrl";

    /**
     * URL参数KEY 资源LOGO
     */
    public static final String PARAM_TARGET_ICON = "targetIcon";


    /**
     * 回传参数 资源管理返回结果
     */
    public static final String RET_ARG_CODE = "result-error-code";

    /**
     * 回传参数 Code对应的信息
     */
    public static final String RET_ARG_INFO = "result-extra-info";

    /**
     * 回传参数 Code对应的数据
     */
    public static final String RET_ARG_DATA = "result-extra-data";

    /**
     * View references bound in onCreate. ivIcon and immersionBar are assigned only in the
     * non-SE-Asia branch, so they stay null in the SE Asia layout.
     */
    private TextView tvTitle;
    private ImageView ivIcon;
    private ImageView ivHaierBrother;
    private ImageView ivGround;
    private UpResourceProgressBar pbDownload;
    private TextView tvProgress;
    private ImmersionBar immersionBar;
    private View loadLayout;

    /**
     * 需要处理类型
     */
    String type = "";
    /**
     * 需要处理特定名称
     */
    String name = "";

    /**
     * 服务资源版本号
     */
    String resourceVersion = "";

    /**
     * 目标URL地址
     */
    String targetUrl = "";

    /**
     * 默认启动消息
     */
    long pageFlag;

    /**
     * presenter
     */
    UpResourceDownloadContract.Presenter presenter;

    /**
     * 页面是否已关闭
     */
    private boolean isPageClosed = false;

    /**
     * 创建Activity
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before any layout or theme work, as the Activity lifecycle requires.
        super.onCreate(savedInstanceState);
        // The SE Asia branch gets its own layout and skips the theme, the status bar setup, the
        // back button listener and the icon view.
        if (isSeAsia()) {
            setContentView(R.layout.upresource_activity_download_seasia);
        } else {
            // The theme is set before setContentView so that the layout inflates with it.
            setTheme(R.style.UpResourceActivityTheme);
            setContentView(R.layout.upresource_activity_download);
            // Makes the status and navigation bars white with dark status icons. The instance is
            // kept in a field.
            immersionBar = ImmersionBar.with(this);
            immersionBar.statusBarColor(android.R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .navigationBarColor(android.R.color.white)
                    .init();
            // ivIcon has to be bound here, before parseIntentParams runs, because parsing may load
            // the target icon into it.
            ivIcon = findViewById(R.id.upresource_iv_download_icon);
            findViewById(R.id.upresource_btn_download_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Autotrack hook from the imported analytics SDK. It records the click before
                    // the page closes.
                    ViewClickInjector.viewOnClick(this, v);
                    UpResourceLog.logger().info("UpResourceDownloadActivity onClick back!");
                    // Closing through finishAndExit also cancels the download and marks the page
                    // closed.
                    finishAndExit();
                }
            });
        }
        // Keeps a touch outside the window from closing the page.
        setFinishOnTouchOutside(false);
        // Runs after setContentView, because setWindow inspects the inflated content.
        setWindow();
        isPageClosed = false;
        loadLayout = findViewById(R.id.upresource_ll_load_layout);
        tvTitle = findViewById(R.id.upresource_tv_download_title);
        pbDownload = findViewById(R.id.upresource_pb_download);
        // The bar starts at 0 so it shows no progress until the first showProgress call.
        pbDownload.setProgress(0);
        tvProgress = findViewById(R.id.upresource_tv_progress);
        ivHaierBrother = findViewById(R.id.upresource_iv_haier_brother);
        ivGround = findViewById(R.id.upresource_iv_ground);

        Intent intent = getIntent();
        // pageFlag is stored because showTargetPage and goToSelectResourceVersionPage forward it
        // when they navigate onward.
        pageFlag = VdnHelper.getPageFlag(intent);
        // params may be null. In that case parseIntentParams leaves type, name and targetUrl as
        // empty strings, and the presenter is still created and asked to prepare.
        final Bundle params = VdnHelper.getPageParameter(intent);

        // 解析参数
        this.parseIntentParams(params);

        // 创建presenter
        this.presenter = this.createDownloaderPresenter();
        // 准备资源...
        this.prepareResource();
    }

    /**
     * 准备资源
     */
    void prepareResource() {
        // When offline, the page shows a toast and finishes without setting a result. Otherwise
        // the presenter gets the parsed type and name plus resourceVersion, which may be empty or
        // null.
        if (this.checkNet()) {
            this.presenter.prepareResource(UpResourceType.fromText(type), name, resourceVersion);
        } else {
            showToast(R.string.upresource_text_no_net);
            finish();
        }
    }

    /**
     * 解析参数
     *
     * @param params 参数
     */
    void parseIntentParams(Bundle params) {
        if (params != null) {
            // getString returns null when a key is absent, which replaces the empty-string
            // defaults.
            this.type = params.getString(PARAM_RES_TYPE);
            this.name = params.getString(PARAM_RES_NAME);
            this.targetUrl = params.getString(PARAM_TARGET_URL);
            //服务资源版本号
            if (UpResourceHelper.isNotBlank(targetUrl)) {
                String decodeTargetUrl = null;
                try {
                    // targetUrl is decoded with the same URL_SAFE flag that createPageUrl uses to
                    // encode it. Invalid Base64 throws IllegalArgumentException, which the catch
                    // below absorbs, and resourceVersion keeps its previous value.
                    decodeTargetUrl = new String(Base64.decode(targetUrl, Base64.URL_SAFE));
                    Uri decodeUri = Uri.parse(decodeTargetUrl);
                    // The pinned version comes from the serverResourceVersion query of the decoded
                    // target. It becomes null when that key is absent.
                    resourceVersion = decodeUri.getQueryParameter(UpResourceDownloadHelper.KEY_SERVER_RESOURCE_VERSION);
                    UpResourceLog.logger().info("UpResourceDownloadActivity resourceVersion:" + resourceVersion);

                    //海外不显示Logo
                    if (!isSeAsia()) {
                        // 获取Logo
                        String targetIcon = decodeUri.getQueryParameter(PARAM_TARGET_ICON);
                        // targetIcon is Base64 encoded a second time inside the decoded target, so
                        // it needs its own decode before Glide can load it.
                        if (UpResourceHelper.isNotBlank(targetIcon)) {
                            String decodeIconUrl = new String(Base64.decode(targetIcon, Base64.URL_SAFE));
                            UpResourceLog.logger().info("UpResourceDownloadActivity targetIcon iconUrl = " + decodeIconUrl);
                            if (UpResourceHelper.isNotBlank(decodeIconUrl) && ivIcon != null) {
                                Glide.with(this).load(decodeIconUrl).into(ivIcon);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed. The page goes on with whatever fields were
                    // set before the exception.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建下载界面逻辑模块
     *
     * @return presenter
     */
    UpResourceDownloadPresenter createDownloaderPresenter() {
        // The presenter receives this activity as its view and the injected resource manager.
        return new UpResourceDownloadPresenter(this, UpResourceInjection.provideManager());
    }

    /**
     * 是否海外环境
     *
     * @return true：海外环境；false：非海外环境;
     */
    private boolean isSeAsia() {
        // The environment is read on every call rather than cached, so each check reflects the
        // current injection state.
        UpResourceEnv env = UpResourceInjection.getInstance().getUpResourceEnv();
        return env == UpResourceEnv.SE_ASIA || env == UpResourceEnv.SE_ASIA_GRAY;
    }

    /**
     * 是否国内环境
     *
     * @return true：国内环境；false：非国内环境;
     */
    private boolean isDomestic() {
        UpResourceEnv env = UpResourceInjection.getInstance().getUpResourceEnv();
        return env == UpResourceEnv.CHINA || env == UpResourceEnv.CHINA_GRAY;
    }

    /**
     * 检查网络状态
     *
     * @return 状态
     */
    boolean checkNet() {
        try {
            // A missing delegate or any exception counts as offline, which makes prepareResource
            // finish the page.
            return UpResourceInjection.getInstance().getConnectionDelegate().isAvailable();
        } catch (Exception ex) {
            UpResourceLog.logger().warn("Network is not available:{}", ex.getMessage());
            return false;
        }
    }

    /**
     * 设置窗口属性
     */
    private void setWindow() {
        // 拿到你要设置的View
        View content = findViewById(android.R.id.content);
        // The first child of the content frame is the inflated layout root. If it is absent, the
        // window is left as it is. Otherwise the window is centred and stretched to fill the
        // screen.
        ViewGroup v = (ViewGroup) content;
        View view = v.getChildAt(0);
        if (view == null) {
            return;
        }
        getWindow().setGravity(Gravity.CENTER); // 设置Gravity
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 完成结束
     */
    private void finishAndExit() {
        // The flag is set before cancelDownload, so isPageClosed already reports true while the
        // cancellation runs.
        isPageClosed = true;
        if (presenter != null) {
            presenter.cancelDownload();
        }
        finish();
    }

    //==============================================================================================
    // view
    //==============================================================================================
    @Override
    public boolean isPageClosed() {
        // Becomes true only through finishAndExit. The other finish() calls leave it false.
        return isPageClosed;
    }

    /**
     * 跳转目标URL
     *
     * @param resourceInfo 需要处理类型
     */
    @Override
    public void showTargetPage(UpResourceResult<UpResourceInfo> resourceInfo) {
        String finalTargetUrl;
        // With a target, the page navigates there. Without one, it returns the result to the
        // caller instead.
        if (UpResourceHelper.isNotBlank(targetUrl)) {
            //获取到targetUrl后，添加服务版本号
            try {
                // The decoded target gets serverResourceVersion set to the version of the resource
                // that was just prepared. If the query holds serverResourceVersion=old, it is
                // replaced by the new version. If the key is absent, it is appended.
                finalTargetUrl = UpResourceDownloadHelper.appendOrReplaceQueryParameter(new String(Base64.decode(targetUrl, Base64.URL_SAFE)), UpResourceDownloadHelper.KEY_SERVER_RESOURCE_VERSION, resourceInfo.getExtraData().getVersion());
            } catch (IllegalArgumentException e) {
                UpResourceLog.logger().warn("targetUrl decode failed:{}", e.getMessage());
                // A target that cannot be decoded falls back to returning the result, so the
                // caller still receives the outcome.
                hideCurrentPage(resourceInfo);
                return;
            }
            // Forwards the pageFlag from the launching intent, then closes this page.
            VirtualDomain.getInstance().goToPage(finalTargetUrl, pageFlag);
            finish();
        } else {
            hideCurrentPage(resourceInfo);
        }
    }

    /**
     * 显示查询信息
     */
    @Override
    public void showRequestInfo() {
        // Requests and installs share one loading view. The same method runs from showInstallInfo.
        onMainThread(this::showLoadingGif);
    }

    private void showLoadingGif() {
        loadLayout.setVisibility(View.VISIBLE);
        // The XIAO_YOU gif type uses its own title. Every other case, including a missing
        // delegate, takes the region-based branch.
        if (isShowVirtualHumanGif()) {
            loadGif(ivHaierBrother, R.raw.upresource_haier_brother);
            loadGif(ivGround, R.raw.upresource_ground);
            tvTitle.setText(R.string.upresource_text_xiao_you);
        } else {
            // SE Asia shows a loading gif and its own title. The other regions reuse the character
            // gif.
            loadGif(ivHaierBrother, isSeAsia() ? R.raw.upresource_loading : R.raw.upresource_haier_brother);
            loadGif(ivGround, R.raw.upresource_ground);
            if (isSeAsia()) {
                tvTitle.setText(R.string.upresource_text_download_title_sea);
            } else {
                tvTitle.setText(R.string.upresource_text_download_title);
            }
        }
    }

    private boolean isShowVirtualHumanGif() {
        ResDownloadGifDelegate resDownloadGifDelegate = UpResourceInjection.getResDownloadGifDelegate();
        // Without a delegate, the region-based loading view is used.
        if (resDownloadGifDelegate == null) {
            return false;
        }
        return resDownloadGifDelegate.getResDownloadGifType() == UpResDownloadGifType.XIAO_YOU_GIF;
    }

    /**
     * 显示安装信息
     */
    @Override
    public void showInstallInfo() {
        onMainThread(this::showLoadingGif);
    }

    /**
     * 显示下载进度
     *
     * @param progressRatio 下载进度
     */
    @Override
    public void showProgress(int progressRatio) {
        onMainThread(() -> {
            // In an RTL SE Asia layout, a progress of 42 shows as "%42". Everywhere else it shows
            // as "42%".
            tvProgress.setText(needRtl() ? "%" + progressRatio : progressRatio + "%");
            pbDownload.setProgress(progressRatio);
        });
    }

    /**
     * 是否需要从右向左排版，国内不用，东南亚适配时才用
     * @return true for 从右向左排版，false for 从左向右排版
     */
    private boolean needRtl() {
        // 1 is ViewCompat.LAYOUT_DIRECTION_RTL, so RTL ordering applies only in SE Asia and only
        // when the view is laid out right to left.
        return isSeAsia() && 1 == ViewCompat.getLayoutDirection(tvProgress);
    }

    /**
     * 显示缺少信息
     */
    @Override
    public void showMissingInfo() {
        showToast(R.string.upresource_text_missing_info);
    }

    /**
     * 显示查询失败
     */
    @Override
    public void showRequestFailed() {
        showToast(R.string.upresource_text_searching_info_failed);
    }

    /**
     * 显示启动任务失败
     */
    @Override
    public void showStartTaskFailed() {
        showToast(R.string.upresource_text_create_task_failed);
    }

    /**
     * 显示取消操作
     */
    @Override
    public void showTaskCanceled() {
        showToast(R.string.upresource_text_cancel_task);
    }

    /**
     * 显示安装失败
     *
     * @param info 信息
     */
    @Override
    public void showInstallFailed(String info) {
        // A null or empty message falls back to the generic install-failed text.
        showToast(TextUtils.isEmpty(info) ? getString(R.string.upresource_text_install_resource_failed) : info);
    }

    /**
     * 隐藏当前页面
     *
     * @param result 查询或下载结果
     */
    @Override
    public void hideCurrentPage(UpResourceResult<UpResourceInfo> result) {
        // Posted through onMainThread, so nothing is sent once the activity is already finishing.
        onMainThread(() -> setResultAndClose(result));
    }

    @Override
    public void goToSelectResourceVersionPage() {
        // targetUrl is passed on still Base64 encoded, and appendQueryParameter percent-encodes
        // it. The next page gets the same encoded target that this page received.
        Uri.Builder builder = Uri.parse("http://portal.example/uplusapp/UpResource/specifyResourceVersion.html?").buildUpon();
        builder.appendQueryParameter(PARAM_TARGET_URL, targetUrl);
        String url = builder.toString();
        UpResourceLog.logger().info("normal resource goToSelectResourceVersionPage:" + url);
        // Navigates with the original pageFlag and closes this page without setting a result.
        VirtualDomain.getInstance().goToPage(url, pageFlag);
        finish();
    }

    private void setResultAndClose(UpResourceResult<UpResourceInfo> result) {
        Bundle params = new Bundle();
        if (result != null) {
            // The error code is sent as its enum name, and the keys match the ones
            // UpResourceDownloadHelper uses when a resource is already installed.
            String errorCode = result.getErrorCode().name();
            params.putString(RET_ARG_CODE, errorCode);
            String extraInfo = result.getExtraInfo();
            params.putString(RET_ARG_INFO, extraInfo);
            Serializable extraData = result.getExtraData();
            params.putSerializable(RET_ARG_DATA, extraData);
        } else {
            // A null result is reported as INVALID with a fixed message and no data entry.
            params.putString(RET_ARG_CODE, UpResourceResult.ErrorCode.INVALID.name());
            params.putString(RET_ARG_INFO, "查询或下载返回结果为空");
        }
        // The result is handed to VirtualDomain before finish(), so it is in place by the time
        // this page closes.
        VirtualDomain.getInstance().setResult(params);
        finish();
    }

    /**
     * 加载Gif
     *
     * @param imageView image
     */
    private void loadGif(ImageView imageView, int imageRes) {
        // Glide loads only while the activity is not destroyed and the character image view is
        // visible. The visibility check looks at that view even when the target is the ground
        // image.
        if (!isDestroyed() && ivHaierBrother.getVisibility() == View.VISIBLE) {
            Glide.with(this).load(imageRes).into(imageView);
        }
    }

    private void onMainThread(Runnable action) {
        // Once finish() has been called, any later update is dropped, so late callbacks do not
        // touch views of a closing page. runOnUiThread runs the action at once if the caller is
        // already on the UI thread.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(action);
    }

    /**
     * The body is empty and super is not called, so the back key does nothing. The page closes
     * only through the back button wired in onCreate or through the finish paths above.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回按键
    }

    /**
     * 显示Toast
     *
     * @param strResId 字符串资源ID
     */
    void showToast(int strResId) {
        UpResourceToastMaker.showToast(this, strResId);
    }

    /**
     * 显示Toast
     *
     * @param msg 信息
     */
    void showToast(String msg) {
        UpResourceToastMaker.showToast(this, msg);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The autotrack hook runs before the platform handles the new intent. Nothing here
        // re-reads the parameters.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
