/*
 * Base activity that shows a locally installed offline web package in an mPaaS Nebula H5 page,
 * inside a full-screen FrameLayout. A subclass names the package in loadResource. The activity
 * then takes the latest installed version, or fetches one through UpResourceManager, and loads its
 * index.html under ResProvider's local-virtual prefix. When onCreate finds a load already running
 * or finished, it instead refreshes the package list, installs a newer inactive version, and
 * reloads the existing web view. It also forwards resume and pause to the page's JS bridge and
 * sends back presses to web history first.
 */
package com.galdarix.uhome.uplus.nebula;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebView;
import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.core.H5UaProviderImpl;
import com.galdarix.uhome.nebula.core.H5ViewProviderImpl;
import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.nebula.view.NebulaPageSubject;
import com.galdarix.uhome.nebula.view.PageObserver;
import com.galdarix.uhome.uplus.nebula.launch.NebulaUtils;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceListCallback;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.io.File;
import java.util.List;

public abstract class NebulaResourceActivity extends Activity implements H5PageReadyListener, PageObserver {

    /**
     * Root view that holds the H5 content view; it is hidden on a page error and shown again by
     * loadUrl.
     */
    private FrameLayout frameLayout;
    /**
     * Set when a load starts and cleared only on page error. Together with isLoadFinished it
     * decides in onCreate whether to load or to check for updates.
     */
    private boolean isLoading;
    /**
     * Set when the page reports finished; this class never resets it.
     */
    private boolean isLoadFinished;
    /**
     * Null until getH5Page delivers the page asynchronously; each use below checks for null first.
     */
    private H5Page h5Page;
    /**
     * Stops a second update check from starting while one is running.
     */
    private boolean isCheckNewest;
    private String resName;
    private UpResourceType resourceType;
    /**
     * Version now shown; reLoadInfo compares against it so the same version is not reloaded.
     */
    private String currentVersion;
    protected Handler handler;
    /**
     * True between onResume and onPause; the delayed pause task reads it to skip sending pause if
     * the activity resumed within 100 ms.
     */
    protected boolean resumeState;
    /**
     * When true and anchor is non-empty, both load paths append "#" and the anchor to the file
     * URL.
     */
    private boolean isNeedAnchor;
    private String anchor;

    public NebulaResourceActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.frameLayout = new FrameLayout(this);
        this.frameLayout.setBackgroundColor(Color.parseColor("#1D1D1D"));
        // -1 is MATCH_PARENT for both width and height.
        this.frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.setContentView(this.frameLayout);
        if (!this.isLoadFinished && !this.isLoading) {
            this.loadResource();
        } else {
            this.checkInstallNewest();
        }
        this.handler = new Handler();
    }

    /**
     * Called from onCreate for the first load; loadResource(String) is the helper for an MPAAS
     * package.
     */
    protected abstract void loadResource();

    /**
     * Always uses the MPAAS type and clears the anchor flag before the lookup.
     */
    protected void loadResource(String resName) {
        this.isNeedAnchor = false;
        this.resourceType = UpResourceType.MPAAS;
        this.resName = resName;
        this.load(this.resourceType, resName);
    }

    protected boolean handleInfo(UpResourceInfo upResourceInfo) {
        if (upResourceInfo != null && upResourceInfo.isActive()) {
            NebulaLog.logger().debug("handleInfo info = " + upResourceInfo.toString());
            File file = new File(upResourceInfo.getPath(), upResourceInfo.getName() + File.separator + "index.html");
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                NebulaLog.logger().debug("start load resource name = {} version = {}", upResourceInfo.getName(), upResourceInfo.getVersion());
                if (this.isNeedAnchor && !TextUtils.isEmpty(this.anchor)) {
                    this.startLoad(upResourceInfo.getName(), ResProvider.LOCAL_VIRTUAL + uri.toString() + "#" + this.anchor);
                } else {
                    this.startLoad(upResourceInfo.getName(), ResProvider.LOCAL_VIRTUAL + uri.toString());
                }

                // Recorded so later update checks can compare versions.
                this.currentVersion = upResourceInfo.getVersion();
                return true;
            }
        } else {
            NebulaLog.logger().info("handleInfo info = null or is not active");
        }

        return false;
    }

    /**
     * Unlike handleInfo, this reuses the existing page through loadUrl instead of requesting a new
     * view. It does nothing when the version equals the one shown, and TextUtils.equals treats two
     * nulls as equal.
     */
    protected void reLoadInfo(UpResourceInfo upResourceInfo) {
        if (upResourceInfo != null && upResourceInfo.isActive() && !TextUtils.equals(this.currentVersion, upResourceInfo.getVersion())) {
            File file = new File(upResourceInfo.getPath(), upResourceInfo.getName() + File.separator + "index.html");
            if (file.exists()) {
                // Stored before loadUrl, so the version changes even if loadUrl skips because no
                // page has arrived yet.
                this.currentVersion = upResourceInfo.getVersion();
                Uri uri = Uri.fromFile(file);
                NebulaLog.logger().debug("checkInstallNewest reLoadInfo resource name = {} version = {}", upResourceInfo.getName(), upResourceInfo.getVersion());
                if (this.isNeedAnchor && !TextUtils.isEmpty(this.anchor)) {
                    this.loadUrl(ResProvider.LOCAL_VIRTUAL + uri.toString() + "#" + this.anchor);
                } else {
                    this.loadUrl(ResProvider.LOCAL_VIRTUAL + uri.toString());
                }
            }

        }
    }

    /**
     * Prefers the latest installed copy; only when none is installed does handleInfoList request
     * one.
     */
    private void load(UpResourceType type, String resName) {
        this.isLoading = true;
        NebulaLog.logger().debug("start load name = " + resName + " type = " + type.getText());
        UpResourceManager resourceManager = UpResourceInjection.provideManager();
        UpResourceInfo upResourceInfo = resourceManager.getLatestInstalledInfo(type, resName);
        this.handleInfoList(upResourceInfo, type, resName);
    }

    private void handleInfoList(UpResourceInfo upResourceInfo, final UpResourceType type, final String resName) {
        if (upResourceInfo != null) {
            NebulaLog.logger().debug("handleInfoList current name = {} current version = {}", upResourceInfo.getName(), upResourceInfo.getVersion());
            this.handleInfo(upResourceInfo);
        } else {
            UpResourceSelector selector = new UpResourceSelector() {
                // Returns the first entry whose type text and name both match the request; a null
                // list or no match gives null.
                public UpResourceInfo selectFrom(List<UpResourceInfo> list) {
                    if (list != null) {
                        for (UpResourceInfo info : list) {
                            if (UpResourceHelper.equals(info.getType(), type.getText()) && UpResourceHelper.equals(info.getName(), resName)) {
                                return info;
                            }
                        }
                    }

                    return null;
                }
            };
            UpResourceManager resourceManager = UpResourceInjection.provideManager();
            resourceManager.getCommonResource(type, resName, selector, new UpResourceCallback() {
                @Override
                public void onPrompt(UpResourcePrompter.PromptAction action) {
                    // Any prompt is answered with cancel.
                    action.cancel();
                }

                @Override
                public void onResult(final UpResourceResult<UpResourceInfo> result) {
                    NebulaLog.logger().debug("getCommonResource result = " + result.toString());
                    // Handled on the UI thread because handleInfo goes on to request the H5 view.
                    NebulaResourceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.isSuccessful()) {
                                NebulaResourceActivity.this.handleInfo((UpResourceInfo) result.getExtraData());
                            } else {
                                NebulaLog.logger().debug("getCommonResource result  fail");
                            }

                        }
                    });
                }
            }, (resourceInfo, message, progress) -> {});
        }
    }

    private void checkInstallNewest() {
        if (this.resourceType != null && !TextUtils.isEmpty(this.resName)) {
            // A call made while a check is running does nothing.
            if (this.isCheckNewest) {
                NebulaLog.logger().debug("checkInstallNewest isChecking return");
            } else {
                this.isCheckNewest = true;
                NebulaLog.logger().debug("checkInstallNewest name = {} type = {}", this.resName, this.resourceType.getText());
                final UpResourceManager resourceManager = UpResourceInjection.provideManager();
                resourceManager.updateNormalResList(this.resourceType, this.resName, new UpResourceListCallback() {
                    @Override
                    public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                        NebulaLog.logger().debug("checkInstallNewest updateNormalResList result = {}", result.toString());
                        if (result.isSuccessful()) {
                            final List<UpResourceInfo> list = result.getExtraData();
                            if (list != null && !list.isEmpty()) {
                                // Only the first entry of the refreshed list is considered.
                                final UpResourceInfo upResourceInfo = list.get(0);
                                NebulaLog.logger().debug("checkInstallNewest updateNormalResList isActive = {}", Boolean.valueOf(upResourceInfo.isActive()));
                                if (!upResourceInfo.isActive()) {
                                    NebulaLog.logger().debug("checkInstallNewest checkInstallNewest start install name = {}", upResourceInfo.getName());
                                    UpResourceCallback callback = new UpResourceCallback() {
                                        @Override
                                        public void onPrompt(UpResourcePrompter.PromptAction action) {
                                            action.cancel();
                                        }

                                        @Override
                                        public void onResult(UpResourceResult<UpResourceInfo> installResult) {
                                            NebulaLog.logger().debug("checkInstallNewest install resource result = {}", installResult.toString());
                                            if (result.isSuccessful()) {
                                                // Reads the newest installed info again; reLoadInfo
                                                // ignores it if the version is unchanged.
                                                UpResourceInfo info = resourceManager.getLatestInstalledInfo(NebulaResourceActivity.this.resourceType, NebulaResourceActivity.this.resName);
                                                NebulaResourceActivity.this.reLoadInfo(info);
                                            }

                                            // Cleared whatever the install outcome, so a later
                                            // check can start.
                                            NebulaResourceActivity.this.isCheckNewest = false;
                                        }
                                    };
                                    resourceManager.install(upResourceInfo, callback, null);
                                } else {
                                    // Already active, so there is nothing to install and the check
                                    // ends.
                                    NebulaResourceActivity.this.isCheckNewest = false;
                                }
                            }
                        } else {
                            NebulaResourceActivity.this.isCheckNewest = false;
                        }

                    }
                }, true);
            }
        }
    }

    /**
     * Registers this activity as page observer under name, then requests the view asynchronously;
     * the page arrives in getH5Page.
     */
    protected void startLoad(String name, String url) {
        this.resName = name;
        NebulaPageSubject.getInstance().addObserver(name, this);
        Bundle params = new Bundle();
        params.putString("url", url);

        try {
            // The color is passed only if it parses as a decimal int. A value such as "#1D1D1D"
            // fails parseInt, is logged, and the default color is kept.
            String backgroundColor = NebulaUtils.getWebViewBackgroundColor();
            if (!TextUtils.isEmpty(backgroundColor)) {
                params.putInt("backgroundColor", Integer.parseInt(backgroundColor));
            }
        } catch (Exception e) {
            NebulaLog.logger().debug("error"+e);
        }

        params.putBoolean("showTitleBar", false);
        // These static providers are set again on every startLoad, before the view is requested.
        MPNebula.setCustomViewProvider(new H5ViewProviderImpl());
        H5Utils.setProvider(H5ResProvider.class.getName(), new ResProvider());
        MPNebula.setUa(new H5UaProviderImpl());
        MPNebula.getH5ViewAsync(this, params, this);
    }

    /**
     * Makes the container visible again in case an earlier error hid it; does nothing until
     * getH5Page has run.
     */
    private void loadUrl(String url) {
        if (this.h5Page != null) {
            this.frameLayout.setVisibility(View.VISIBLE);
            this.h5Page.getWebView().loadUrl(url);
        }

    }

    @Override
    public void getH5Page(H5Page h5Page) {
        this.h5Page = h5Page;
        android.widget.FrameLayout.LayoutParams frameLayoutParams = new android.widget.FrameLayout.LayoutParams(-1, -1);
        frameLayoutParams.setMargins(0, 0, 0, 0);
        this.frameLayout.addView(this.h5Page.getContentView(), frameLayoutParams);
        h5Page.setH5ErrorHandler((errorMessage, errorCode) -> {
            NebulaResourceActivity.this.frameLayout.setVisibility(View.GONE);
            return true;
        });
    }

    @Override
    public void onPageFinish(String name, String url) {
        NebulaLog.logger().debug("onPageFinish url = {}", url);
        // Once this is set, a later onCreate on this instance checks for updates instead of
        // loading again.
        this.isLoadFinished = true;
    }

    @Override
    public void onPageError(String name, String url) {
        // Clears only isLoading; isLoadFinished keeps its value.
        this.isLoading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a "resume" event through the JS bridge; any exception is printed and ignored.
        this.resumeState = true;

        try {
            if (this.h5Page != null && this.h5Page.getBridge() != null) {
                this.h5Page.getBridge().sendDataWarpToWeb("resume", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumeState = false;
        // The "pause" event is delayed 100 ms and dropped if onResume ran in the meantime, so a
        // pause followed by a resume within 100 ms sends no pause.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NebulaResourceActivity.this.resumeState) {
                    return;
                }
                try {
                    if (NebulaResourceActivity.this.h5Page != null && NebulaResourceActivity.this.h5Page.getBridge() != null) {
                        NebulaResourceActivity.this.h5Page.getBridge().sendDataWarpToWeb("pause", null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending pause task so it cannot run after destruction.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Steps back through web history while possible; only when the history is exhausted does
        // the activity handle back itself.
        if (this.h5Page != null) {
            APWebView webView = this.h5Page.getWebView();
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }

        this.back();
    }

    private void back() {
        // If the framework's back handling throws, the activity is finished directly.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            this.finish();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reports the new intent to GrowingIO's autotrack injector before normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the menu selection to the GrowingIO injector before the framework handles it.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
