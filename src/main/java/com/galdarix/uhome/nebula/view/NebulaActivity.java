/*
 * Hosts one H5 page in a full-screen activity. onCreate reads the url extra, registers this
 * activity as receiver on a message channel stored in ChannelManager under a timestamp uuid, and
 * asks MPNebula to build the page asynchronously. The built page is delivered to getH5Page, which
 * puts its content view into frameLayout. Events pushed through the channel arrive in onReceive
 * and drive the title bar, the error view and who handles the back key. Title state starts from
 * query parameters of the start url and can later be replaced by the page. onDestroy removes the
 * channel under the same uuid.
 */
package com.galdarix.uhome.nebula.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.channel.ChannelManager;
import com.galdarix.uhome.nebula.channel.MessageReceiver;
import com.galdarix.uhome.nebula.channel.NebulaMessageChannel;
import com.galdarix.uhome.nebula.common.R;
import com.galdarix.uhome.nebula.core.H5UaProviderImpl;
import com.galdarix.uhome.nebula.core.UrlParams;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.nebula.util.StatusBarUtils;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.mpaas.nebula.adapter.api.MPNebula;

@SuppressWarnings("Convert2MethodRef")
public class NebulaActivity extends Activity implements H5PageReadyListener, MessageReceiver,
    CustomizeTitleView.TitleLayoutClick {

  /**
   * Ad action value that makes the banner button navigate to the ad url through VirtualDomain.
   */
  private static final String BTN_GO_TO_PAGE = "gotopage";
  /**
   * Intent extra key for the start url; onCreate stops early when it is missing or empty.
   */
  public static final String NEBULA_URL = "url";
  private H5Page h5Page;
  private FrameLayout frameLayout;
  private NebulaMessageChannel channel = new NebulaMessageChannel();
  /**
   * Key of this activity's channel in ChannelManager; the same value is handed to the page as
   * channelUuid in startLoad and used again for removal in onDestroy.
   */
  private final String uuid = String.valueOf(System.currentTimeMillis());
  /**
   * Current top-level url, set from the intent and replaced by clearHistoryAndReload.
   */
  private String startUrl;
  //记录当前的标题
  private String titleContext;
  //记录标题是否显示
  private boolean isTitleVisible;
  //记录是否处理返回按钮事件
  private boolean isHandlePhysical;
  private CustomizeTitleView mTitleLayout;
  /**
   * True while the error view replaces the web content; it blocks the progress-driven reveal,
   * incoming page titles and in-page back navigation.
   */
  private boolean isShowErrorPage = false;
  //错误页相关
  private View errorPageView;
  private TextView retryBtn;
  private LinearLayout adsView;
  /**
   * Created lazily by getUrlParams.
   */
  private UrlParams urlParams;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nebula_h5_activity);
    frameLayout = findViewById(R.id.activity_webview);
    startUrl = getIntent().getStringExtra(NEBULA_URL);
    if (TextUtils.isEmpty(startUrl)) {
      NebulaLog.logger().error("NebulaActivity startUrl is null !!!!!");
      // Returning here skips all setup, so no channel is registered and no page is requested.
      return;
    }

    // 错误页
    initErrorPageView();
    // The receiver and channel are registered before startLoad hands the uuid to the page.
    channel.registerModuleMessageReceiver(this);
    ChannelManager.getInstance().addChannel(uuid, channel);
    startLoad();
    //初始化title样式
    loadTitleLayout();
    //初始化ads横幅
    loadAdsView(getUrlParams());
    //状态栏改变
    changeStatusBarStyle();
  }

  /**
   * Loads url into the existing page, then posts a history clear to the main thread 500 ms later
   * so back navigation cannot return to pages from before the reload; an exception from the clear
   * is only logged. If the page has not arrived yet, only startUrl changes.
   */
  public void clearHistoryAndReload(String url) {
    NebulaLog.logger().info("NebulaLauncher isOpenResourceUseCustomNebulaAct clearHistoryAndReload");
    this.startUrl = url;
    if (h5Page != null) {
      this.h5Page.loadUrl(this.startUrl);
      new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
              h5Page.getWebView().clearHistory();
            }catch (Exception e) {
              NebulaLog.logger().error("clearHistoryAndReload error", e);
            }
      }, 500);
    }
  }

  /**
   * Puts the start url and channel uuid in a bundle, sets the user-agent provider on MPNebula, and
   * passes this activity as the listener that receives the built page in getH5Page.
   */
  protected void startLoad() {
    Bundle bundle = new Bundle();
    bundle.putString("url", startUrl);
    bundle.putString("channelUuid", uuid);
    MPNebula.setUa(new H5UaProviderImpl());
    MPNebula.getH5ViewAsync(this, bundle, this);
  }

  /**
   * 错误页相关的view初始化
   */
  private void initErrorPageView(){
    errorPageView = findViewById(R.id.page_error_ll);
    retryBtn = findViewById(R.id.try_again_tv);
    // Retry hides the error view and restores the title before reloading the current page.
    // frameLayout stays hidden until an h5PageProgress event above 20 shows it again.
    retryBtn.setOnClickListener(v -> {
      switchErrorPageViewStatus(false);
      this.h5Page.getWebView().reload();
    });
  }

  /**
   * Default back handling; if it throws, the activity is finished directly.
   */
  private void back() {
    try {
      super.onBackPressed();
    } catch (Exception e) {
      finish();
    }
  }

  /**
   * The back button walks web history first and leaves the activity only when no history remains
   * or no page exists. The close button calls back() directly.
   */
  @Override
  public void onTitleClick(View v) {
    int id = v.getId();
    if (id == R.id.title_bar_nav_back) {
      if (h5Page != null) {
        APWebView webView = h5Page.getWebView();
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          back();
        }
      } else {
        back();
      }
    } else if (id == R.id.title_bar_nav_close) {
      back();
    }
  }

  /**
   * show=true forces a visible bar with the error title and only the close button, shows the error
   * view and hides the web container. show=false restores the bar from isTitleVisible and
   * titleContext but leaves frameLayout hidden for onReceive to reveal.
   */
  private void switchErrorPageViewStatus(boolean show) {
    isShowErrorPage = show;
    if (show) {
      mTitleLayout.setTitleBarVisible(true);
      mTitleLayout.setTitleText("页面加载错误");
      mTitleLayout.setCloseButtonVisible(true);
      mTitleLayout.setBackButtonVisible(false);
      errorPageView.setVisibility(View.VISIBLE);
      frameLayout.setVisibility(View.GONE);
    } else {
      if (isTitleVisible) {
        mTitleLayout.setTitleBarVisible(true);
        mTitleLayout.setTitleText(titleContext);
        mTitleLayout.setCloseButtonVisible(false);
        mTitleLayout.setBackButtonVisible(true);
      } else {
        mTitleLayout.setTitleBarVisible(false);
        mTitleLayout.setTitleText(titleContext);
      }
      errorPageView.setVisibility(View.GONE);
    }
  }

  /**
   * Receives the built page. It installs an error handler that switches to the error view and
   * returns true, and a handler that finishes the activity and returns false. Then it adds the
   * page's content view to frameLayout.
   */
  @Override
  public void getH5Page(H5Page h5Page) {
    this.h5Page = h5Page;
    this.h5Page.setH5ErrorHandler((url, errorCode) -> {
      NebulaLog.logger().error("Container onReceive page_error url = {}", url);
      boolean showErrorPage = true;
      switchErrorPageViewStatus(showErrorPage);
      return showErrorPage;
    });
    this.h5Page.setHandler(() -> {
      finish();
      return false;
    });
    frameLayout.addView(this.h5Page.getContentView());
  }

  @Override
  public void onResume() {
    // Lifecycle changes are forwarded to the page over its bridge as resume and pause, once the
    // page exists.
    super.onResume();
    if (this.h5Page != null) {
      h5Page.getBridge().sendDataWarpToWeb("resume", null, null);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (this.h5Page != null) {
      h5Page.getBridge().sendDataWarpToWeb("pause", null, null);
    }
  }

  /**
   * If the page claimed the back key through processBack, the key is only forwarded as
   * h5PagePhysicalBack. Otherwise web history is used, unless the error view is showing; in that
   * case, or with no page, the activity leaves directly.
   */
  @Override
  public void onBackPressed() {
    if(isHandlePhysical) {
      channel.pushMessageToModule("h5PagePhysicalBack", null);
      return;
    }
    if (h5Page != null && !isShowErrorPage) {
      APWebView webView = h5Page.getWebView();
      if (webView.canGoBack()) {
        webView.goBack();
      } else {
        back();
      }
    }else {
      back();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes the channel stored under uuid, then drops the page and channel references.
    ChannelManager.getInstance().removeChannel(uuid);
    h5Page = null;
    channel = null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is also forwarded to H5ActivityResultManager after the default handling.
    H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
  }

  @Override
  public void onReceive(String eventName, JSONObject params) {
    NebulaLog.logger().error("Container onReceive eventName = {},param={}", eventName, params);
    // Dispatches channel events by name; unknown names are ignored.
    switch (eventName) {
      case "h5PageProgress":
        // A missing progress counts as 0. The container is revealed only when progress exceeds 20
        // and no error is showing: 20 keeps it hidden, 21 reveals it.
        int progress = NebulaHelper.optInteger(params, "progress", 0);
        if (progress > 20 && !isShowErrorPage) {
          frameLayout.setVisibility(View.VISIBLE);
        }
        break;
      case "h5PageLoadTimeOut"://加载超时
        switchErrorPageViewStatus(true);
        break;
      case "setNebulaTitleBar"://配置titlebar
        showTitleLayout(params);
        break;
      case "h5PageReceivedTitle"://h5动态更新标题
        // While the error view is up, page titles are dropped so the error title stays.
        if (!isShowErrorPage) {
          String title = NebulaHelper.optString(params, "title", "");
          mTitleLayout.setTitle(title);
        }
        break;
      case "processBack": //是否由h5处理系统返回键
        // A missing process value resets this to false, returning the back key to the activity.
        isHandlePhysical = NebulaHelper.optBoolean(params, "process", false);
        break;
      default:
        break;
    }
  }


  /**
   * A missing show hides the bar. The text and titleContext change only when the bar is shown, so
   * hiding keeps the previous text for when the error view is dismissed.
   */
  public void showTitleLayout(JSONObject jsonObject) {
    isTitleVisible = NebulaHelper.optBoolean(jsonObject, "show", false);
    mTitleLayout.setTitleBarVisible(isTitleVisible);
    //显示标题时更新标题
    if (isTitleVisible) {
      String title = NebulaHelper.optString(jsonObject, "title", "");
      titleContext = title;
      mTitleLayout.setTitleText(title);
    }
  }

  /**
   * Reads show_title_bar, page_title and status_bar_color from the start url. Only a
   * case-insensitive "true" shows the bar: show_title_bar=TRUE shows it, show_title_bar=1 does
   * not.
   */
  private void loadTitleLayout() {
    mTitleLayout = findViewById(R.id.title_bar);
    mTitleLayout.setContext(this);
    mTitleLayout.setTitleLayoutClick(this);
    //启动时判断是否需要显示标题，“show_title_bar=true”
    String showTitleBarStr = NebulaHelper.getUrlParams(startUrl, "show_title_bar");
    String statusBarColor = NebulaHelper.getUrlParams(startUrl, "status_bar_color");
    isTitleVisible = "true".equalsIgnoreCase(showTitleBarStr);
    mTitleLayout.setTitleBarVisible(isTitleVisible);
    //设置文本
    titleContext = NebulaHelper.getUrlParams(startUrl, "page_title");
    mTitleLayout.setTitleText(titleContext);
    //设置状态栏颜色
    int backgroundColor = Color.parseColor("#1976d2");
    if (!TextUtils.isEmpty(statusBarColor)) {
      try {
        backgroundColor = Color.parseColor(statusBarColor);
      } catch (IllegalArgumentException e) {
        NebulaLog.logger().error("status_bar_color parse error", e);
      }
    }
    mTitleLayout.setTranslucentStatusBar(backgroundColor);
  }

  /**
   * adsView is looked up even when ads are off, but its visibility is changed only when isAdShow
   * is true. An empty button text hides the button. The close icon hides the banner only for this
   * activity instance.
   */
  private void loadAdsView(UrlParams params) {
    adsView = findViewById(R.id.ll_ads_view);
    if (!params.isAdShow()) {
      return;
    }
    adsView.setVisibility(View.VISIBLE);
    TextView btn = adsView.findViewById(R.id.btn_goto);
    TextView content = adsView.findViewById(R.id.tv_content);
    ImageView close = adsView.findViewById(R.id.iv_close);

    String adText = params.getAdText();
    String adButton = params.getAdButton();
    content.setText(TextUtils.isEmpty(adText) ? "" : adText);
    btn.setText(TextUtils.isEmpty(adButton) ? "" : adButton);
    btn.setVisibility(TextUtils.isEmpty(adButton) ? View.GONE : View.VISIBLE);
    close.setVisibility(params.isAdShowClose() ? View.VISIBLE : View.GONE);

    content.setOnClickListener(v -> {
      NebulaLog.logger().info("ads content clicked");
    });

    btn.setOnClickListener(v -> {
      // Only the gotopage action navigates; any other action makes the button do nothing.
      if (BTN_GO_TO_PAGE.equals(params.getAdAction())) {
        VirtualDomain.getInstance().goToPage(params.getAdUrl());
      }
    });

    close.setOnClickListener(v -> adsView.setVisibility(View.GONE));
  }




  /**
   * One UrlParams per activity, built with its no-argument constructor on first use and reused
   * afterwards.
   */
  private UrlParams getUrlParams() {
    if (urlParams == null) {
      urlParams = new UrlParams();
    }
    return urlParams;
  }

  /**
   * On API 23 and above, applies dark status-bar mode with the parsed black color when the start
   * url path does not contain usercenter. Paths that contain it, or an empty url, are only logged.
   * Errors from path parsing or the style call are logged, not thrown.
   */
  private void changeStatusBarStyle() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        if (!TextUtils.isEmpty(startUrl)) {
          String path = NebulaHelper.getUrlPath(startUrl);
          if (!path.contains("usercenter")) {
            int color_nor = Color.parseColor("#000000");
            StatusBarUtils.darkModeForM(this, getWindow(), true, color_nor);
            return;
          }
        }
        NebulaLog.logger().info("no scene page, changeStatusBarStyle do nothing");
      } catch (final Exception e) {
        NebulaLog.logger().error("changeStatusBarStyle error", e);
      }

    } else {
      NebulaLog.logger().info("no work version, changeStatusBarStyle do nothing");
    }

  }

}
