/*
 * Shows an H5 page inside a fragment whose view can be destroyed and rebuilt while the same page
 * is kept. The first onViewCreated starts an async MPNebula load and registers the fragment with
 * NebulaPageSubject under the resource name from its arguments. The page arrives in getH5Page,
 * which attaches its content view and an error handler that swaps in an inflated error view.
 * onDestroyView detaches the content view and clears isAlreadyAddWebView, so the next onCreateView
 * reattaches the kept page instead of loading again. Resume and pause reach the page over its
 * bridge from lifecycle and visibility callbacks.
 */
package com.galdarix.uhome.nebula.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.R;
import com.galdarix.uhome.nebula.core.H5UaProviderImpl;
import com.galdarix.uhome.nebula.core.H5ViewProviderImpl;
import com.galdarix.uhome.nebula.core.ResProvider;
import com.mpaas.nebula.adapter.api.MPNebula;

/**
 * 展示WebView的Fragment
 *
 */
public class NebulaFragment extends BaseFragment implements H5PageReadyListener, PageObserver {

  private RelativeLayout flRoot;

  private View errorView;

  private FrameLayout frameLayout;

  /**
   * ARG_KEY holds the resource name used as observer tag; ARG_PARAM holds the url.
   */
  public static final String ARG_KEY = "param_key";
  public static final String ARG_PARAM = "param_value";

  private H5Page h5Page;

  private String resName;
  /**
   * Static, so all instances share it; whichever fragment first sends resume passes these
   * parameters and sets the field to null.
   */
  private static JSONObject resumeParams;
  /**
   * True while the page's content view is attached to the current frameLayout.
   */
  private  volatile boolean isAlreadyAddWebView = false;

  public NebulaFragment() {
    super();
  }

  public static NebulaFragment newInstance(String resName, String url) {
    NebulaFragment fragment = new NebulaFragment();
    Bundle bundle = new Bundle();
    bundle.putString(ARG_PARAM, url);
    bundle.putString(ARG_KEY, resName);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.nebula_h5_fragment, container, false);
    frameLayout = view.findViewById(R.id.fragment_webview);
    frameLayout.setVisibility(View.VISIBLE);
    flRoot = (RelativeLayout) view;
    // Reattaches a page kept across a view rebuild; on first creation h5Page is still null, and
    // loading starts in onViewCreated.
    if (!isAlreadyAddWebView && h5Page != null) {
      getH5Page(h5Page);
    }
    return view;
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A new load starts only when no h5Page exists yet; an existing page is reattached in onCreateView.
    if (h5Page == null) {
      startLoad(getArguments().getString(ARG_KEY), getArguments().getString(ARG_PARAM));
    }
  }

  @Override
  public void onDestroyView() {
    // The content view is detached so the next view's frameLayout can take it. errorView is
    // dropped because it belonged to the old root.
    if (h5Page != null && frameLayout != null) {
      frameLayout.removeView(h5Page.getContentView());
    }
    isAlreadyAddWebView = false;
    errorView = null;
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    NebulaLog.logger().info("NebulaFragment onResume resName={}", resName);
    try {
      // resume is sent only while the fragment is marked visible and the page, web view and bridge
      // all exist. Exceptions are printed and swallowed.
      if (h5Page != null && getUserVisibleHint() && h5Page.getWebView() != null && h5Page.getBridge() != null) {
        NebulaLog.logger().info("NebulaFragment send resume onResume resName={},params={}", resName, resumeParams);
        h5Page.getBridge().sendDataWarpToWeb("resume", resumeParams, null);
        // Cleared after sending, so staged parameters reach a page at most once.
        resumeParams = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    NebulaLog.logger().info("NebulaFragment onPause resName={}", resName);
    try {
      if (h5Page != null && getUserVisibleHint() && h5Page.getWebView() != null && h5Page.getBridge() != null) {
        NebulaLog.logger().info("NebulaFragment send pause onPause resName={}", resName);
        h5Page.getBridge().sendDataWarpToWeb("pause", null, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    setFragmentVisibleHint(isVisibleToUser);
  }

  /**
   * Turns visibility changes into resume or pause for the page, and does nothing until the page
   * and its bridge exist. Becoming visible passes and consumes resumeParams.
   */
  protected void setFragmentVisibleHint(boolean isVisibleToUser) {
    if (h5Page == null || h5Page.getBridge() == null) {
      return;
    }
    if (isVisibleToUser){
      NebulaLog.logger().info("NebulaFragment send resume setFragmentVisibleHint resName={},params={}", resName, resumeParams);
      h5Page.getBridge().sendDataWarpToWeb("resume", resumeParams, null);
      resumeParams = null;
    }else{
      NebulaLog.logger().info("NebulaFragment send pause setFragmentVisibleHint resName={}", resName);
      h5Page.getBridge().sendDataWarpToWeb("pause", null, null);
    }
  }


  /**
   * Stages parameters for the next resume event sent by any NebulaFragment.
   */
  public static void setResumeParams(JSONObject targetResumeParams){
    resumeParams = targetResumeParams;
  }

  /**
   * Registers this fragment as observer under resName. Then it sets the view, resource and
   * user-agent providers on the Nebula container and requests the page without a title bar; the
   * page is delivered to getH5Page.
   */
  protected void startLoad(String resName, String url) {
    NebulaLog.logger().info("NebulaFragment startLoad resName={},pageUrl={}", resName, url);
    this.resName = resName;
    NebulaPageSubject.getInstance().addObserver(resName, this);
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putBoolean("showTitleBar", false);
    MPNebula.setCustomViewProvider(new H5ViewProviderImpl());
    H5Utils.setProvider(H5ResProvider.class.getName(), new ResProvider());
    MPNebula.setUa(new H5UaProviderImpl());
    MPNebula.getH5ViewAsync(getActivity(), bundle, this);
  }


  /**
   * Inflates the error layout at most once per view and adds it full size over the root, with
   * retry wired to reloadUrl. With no context it only logs and errorView stays null; other
   * failures are logged too.
   */
  private void addErrorView(){
    if (errorView == null){
      try {
        if (getContext() != null) {
          errorView = LayoutInflater.from(getContext()).inflate(R.layout.nebula_h5_fragment_error_page, null);
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          params.setMargins(0, 0, 0, 0);
          flRoot.addView(errorView, params);
          TextView tvTry = errorView.findViewById(R.id.resource_tv_try_again);
          tvTry.setOnClickListener(v -> {
            reloadUrl();
          });
        }else {
          NebulaLog.logger().error("NebulaFragment addErrorView resName={},context is null", resName);
        }
      }catch (Exception e) {
        NebulaLog.logger().error("NebulaFragment addErrorView resName={},Exception={}", resName, e);
      }
    }
  }

  @Override
  public void getH5Page(H5Page h5Page) {
    // The page is kept even when no view exists, so a later onCreateView can attach it.
    this.h5Page = h5Page;
    if (frameLayout == null) {
      NebulaLog.logger().error("getH5Page frameLayout is null");
      return;
    }
    try {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      params.setMargins(0, 0, 0, 0);
      // Added full size; isAlreadyAddWebView becomes true only if the add and handler setup
      // succeed.
      frameLayout.addView(this.h5Page.getContentView(), params);
      h5Page.setH5ErrorHandler((url, errorCode) -> {
        addErrorView();
        frameLayout.setVisibility(View.GONE);
        // If the context was null, addErrorView leaves errorView null.
        if (errorView != null) {
          errorView.setVisibility(View.VISIBLE);
        }
        return true;
      });
      isAlreadyAddWebView=true;
    } catch (Exception e) {
      NebulaLog.logger().info("getH5Page exception", e);
      e.printStackTrace();
    }
  }

  @Override
  void reloadUrl(){
    if (h5Page != null){
      if (errorView != null){
        errorView.setVisibility(View.GONE);
      }
      frameLayout.setVisibility(View.VISIBLE);
      h5Page.getWebView().loadUrl(h5Page.getUrl());

    }

  }

  /**
   * Like reloadUrl, but loads the given url.
   */
  public void loadUrl(String url) {
    if (h5Page != null){
      if (errorView != null){
        errorView.setVisibility(View.GONE);
      }
      frameLayout.setVisibility(View.VISIBLE);
      h5Page.getWebView().loadUrl(url);

    }

  }


  @Override
  public boolean fragmentBack() {
    // Falls back to the default handling if it is called before the page arrives.
    if (h5Page == null) {
      return super.fragmentBack();
    }
    APWebView webView = h5Page.getWebView();
    // Back is consumed while web history remains; otherwise the base class decides.
    if (webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.fragmentBack();
  }



  /**
   * Returns false before the page arrives.
   */
  public boolean canBack() {
    if (h5Page != null){
      APWebView webView = h5Page.getWebView();
      return webView.canGoBack();
    }
    return false;

  }


  @Override
  public void onPageFinish(String pageTag, String param) {

  }

  @Override
  public void onPageError(String pageTag, String param) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
