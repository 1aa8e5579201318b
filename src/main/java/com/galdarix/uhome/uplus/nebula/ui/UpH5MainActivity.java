/*
 * Hosts a Nebula H5 page whose content comes from a locally installed MPAAS offline resource
 * package. On create it looks up the latest installed package for the configured name, or fetches
 * one through the resource manager, and handleInfo turns the package's index.html into a virtual
 * local URL that startLoad hands to MPNebula; the finished page arrives asynchronously in
 * getH5Page and is added to a full-screen frame. checkInstallNewest asks for an updated package
 * list, installs the first entry if it is inactive, and reloads the existing web view when the
 * installed version changes. Resume and pause are forwarded to the web page over its bridge, and
 * font scaling is held at the default configuration.
 */
package com.galdarix.uhome.uplus.nebula.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.nebula.launch.NebulaUtils;
import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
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

/**
 * Name: UpH5MainActivity
 */
public class UpH5MainActivity extends Activity implements
        H5PageReadyListener, PageObserver {

    /**
     * Stays null until the async view request calls getH5Page, so every use checks it first.
     */
    private H5Page h5Page;
    /**
     * Created at the end of onCreate; used only for the delayed pause notification.
     */
    protected Handler handler;
    /**
     * True between onResume and onPause; the delayed pause task reads it to drop a pause that was
     * followed by a resume.
     */
    protected boolean resumeState;
    private FrameLayout frameLayout;
    /**
     * Reset to false by loadResource; only when true and anchor is non-empty is "#" plus the
     * anchor appended to the page URL.
     */
    private boolean isNeedAnchor;
    private String anchor;
    /**
     * Set together with resName by loadResource; checkInstallNewest does nothing unless both are
     * set.
     */
    private UpResourceType resourceType;
    /**
     * Also overwritten by startLoad with the name of the package actually loaded.
     */
    private String resName;
    /**
     * Set while an update check is in flight so overlapping calls return early; cleared when the
     * list update fails, when the first entry is already active, or when the install reports back.
     */
    private boolean isCheckNewest;
    /**
     * Set by onPageFinish once the page has loaded.
     */
    private boolean isLoadFinished;
    /**
     * Set by load before the lookup and cleared by onPageError.
     */
    private boolean isLoading;
    /**
     * Version of the package currently shown; reLoadInfo compares against it to avoid reloading
     * the same version.
     */
    private String currentVersion;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain frame is the content view, so the H5 view can be added to it later and hidden on
        // page errors.
        frameLayout = new FrameLayout(UpH5MainActivity.this);
        frameLayout.setBackgroundColor(Color.parseColor("#1D1D1D"));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        setContentView(frameLayout);

        // Starts a fresh load when nothing is loading or loaded; otherwise only checks whether a
        // newer package should be installed.
        if (!isLoadFinished && !isLoading) {
            loadResource(getResName());
        } else {
            checkInstallNewest();
        }

        // Created after the load starts; onPause relies on it being non-null.
        handler = new Handler();
    }

    /**
     * Forces the resource type to MPAAS and clears the anchor flag, so a fresh load never carries
     * a stale anchor.
     */
    protected void loadResource(String name) {
        isNeedAnchor = false;
        //离线包情况
        resourceType = UpResourceType.MPAAS;
        resName = name;
        load(resourceType, name);
    }

    protected boolean handleInfo(UpResourceInfo info) {
        if (info != null && info.isActive()) {
            NebulaLog.logger().debug("handleInfo info = " + info.toString());
            File file = new File(info.getPath(), info.getName() + File.separator + "index.html");
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                NebulaLog.logger().debug("start load resource name = {} version = {}", info.getName(), info.getVersion());
                if (isNeedAnchor && !TextUtils.isEmpty(anchor)) {
                    startLoad(info.getName(), ResProvider.LOCAL_VIRTUAL + uri.toString() + "#" + anchor);
                } else {
                    startLoad(info.getName(), ResProvider.LOCAL_VIRTUAL + uri.toString());
                }
                // Recorded right after the view request starts, so later update checks treat this
                // version as already shown.
                currentVersion = info.getVersion();
                return true;
            }
        } else {
            NebulaLog.logger().info("handleInfo info = null or is not active");
        }
        return false;
    }

    /**
     * Unlike handleInfo, this reuses the existing page through loadUrl instead of requesting a new
     * view, and skips an inactive package, a missing index.html, or a version equal to the one
     * shown.
     */
    protected void reLoadInfo(UpResourceInfo info) {
        if (info != null && info.isActive() && !TextUtils.equals(currentVersion, info.getVersion())) {
            File file = new File(info.getPath(), info.getName() + File.separator + "index.html");
            if (file.exists()) {
                // Updated before loadUrl, which does nothing while h5Page is still null.
                currentVersion = info.getVersion();
                Uri uri = Uri.fromFile(file);
                NebulaLog.logger().debug("checkInstallNewest reLoadInfo resource name = {} version = {}", info.getName(), info.getVersion());
                if (isNeedAnchor && !TextUtils.isEmpty(anchor)) {
                    loadUrl(ResProvider.LOCAL_VIRTUAL + uri.toString() + "#" + anchor);
                } else {
                    loadUrl(ResProvider.LOCAL_VIRTUAL + uri.toString());
                }
            }
        }
    }

    private void load(UpResourceType type, String name) {
        isLoading = true;
        NebulaLog.logger().debug("start load name = " + name + " type = " + type.getText());
        // The installed lookup returns at once; a null result sends handleInfoList down the fetch
        // path.
        UpResourceInfo info = UpResourceInjection.provideManager().getLatestInstalledInfo(type, name);

        handleInfoList(info, type, name);
    }

    /**
     * An installed package is shown directly; otherwise the manager fetches a common resource and
     * the result is shown on the UI thread.
     */
    private void handleInfoList(UpResourceInfo current, UpResourceType type, String name) {
        if (current != null) {
            NebulaLog.logger().debug("handleInfoList current name = {} current version = {}", current.getName(), current.getVersion());
            handleInfo(current);
        } else {
            // Picks the first list entry whose type text and name both equal the requested ones; a
            // null list or no match yields null.
            UpResourceSelector selector = list -> {
                if (list != null) {
                    for (UpResourceInfo info : list) {
                        if (UpResourceHelper.equals(info.getType(), type.getText())
                                && UpResourceHelper.equals(info.getName(), name)) {
                            return info;
                        }
                    }
                }
                return null;
            };
            UpResourceInjection.provideManager().getCommonResource(type, name, selector, new UpResourceCallback() {
                @Override
                public void onPrompt(UpResourcePrompter.PromptAction action) {
                    // Any prompt is cancelled, so fetching never waits on user interaction.
                    action.cancel();
                }

                @Override
                public void onResult(UpResourceResult<UpResourceInfo> result) {
                    NebulaLog.logger().debug("getCommonResource result = " + result.toString());
                    // The callback may arrive off the main thread, and handleInfo starts view
                    // creation, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.isSuccessful()) {
                                handleInfo(result.getExtraData());
                            } else {
                                NebulaLog.logger().debug("getCommonResource result  fail");
                            }
                        }
                    });
                }
            }, (resInfo, process, progress) -> {
            });
        }
    }

    /**
     * Needs resourceType and resName from an earlier load; with either missing the call does
     * nothing.
     */
    private void checkInstallNewest() {
        if (resourceType != null && !TextUtils.isEmpty(resName)) {
            if (isCheckNewest) {
                NebulaLog.logger().debug("checkInstallNewest isChecking return");
                return;
            }
            isCheckNewest = true;
            NebulaLog.logger().debug("checkInstallNewest name = {} type = {}", resName, resourceType.getText());
            UpResourceManager manager = UpResourceInjection.provideManager();
            manager.updateNormalResList(resourceType, resName, new UpResourceListCallback() {
                @Override
                public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                    NebulaLog.logger().debug("checkInstallNewest updateNormalResList result = {}", result.toString());
                    if (result.isSuccessful()) {
                        List<UpResourceInfo> list = result.getExtraData();
                        if (list != null && !list.isEmpty()) {
                            // Only the first entry of the returned list is considered.
                            UpResourceInfo info = list.get(0);
                            NebulaLog.logger().debug("checkInstallNewest updateNormalResList isActive = {}", info.isActive());
                            // An active first entry needs no install, so the check simply ends.
                            if (!info.isActive()) {
                                NebulaLog.logger().debug("checkInstallNewest checkInstallNewest start install name = {}", info.getName());
                                manager.install(info, new UpResourceCallback() {
                                    @Override
                                    public void onPrompt(UpResourcePrompter.PromptAction action) {
                                        action.cancel();
                                    }

                                    @Override
                                    public void onResult(UpResourceResult<UpResourceInfo> installResult) {
                                        NebulaLog.logger().debug("checkInstallNewest install resource result = {}", installResult.toString());
                                        if (result.isSuccessful()) {
                                            // Re-reads the latest installed info from the manager;
                                            // reLoadInfo ignores it when its version equals the
                                            // one shown.
                                            UpResourceInfo currentInfo = manager.getLatestInstalledInfo(resourceType, resName);
                                            reLoadInfo(currentInfo);
                                        }
                                        isCheckNewest = false;
                                    }
                                }, null);

                            } else {
                                isCheckNewest = false;
                            }
                        }
                    } else {
                        isCheckNewest = false;
                    }
                }

            }, true);
        }
    }

    protected void startLoad(String name, String url) {
        this.resName = name;
        // Registers this activity as the page observer for the resource name before the view is
        // requested.
        NebulaPageSubject.getInstance().addObserver(name, this);
        Bundle params = new Bundle();
        params.putString("url", url);
        try {
            String backgroundColor = NebulaUtils.getWebViewBackgroundColor();
            if (!TextUtils.isEmpty(backgroundColor)) {
                // The color string is parsed as a decimal int; a non-decimal value such as
                // "#FFFFFF" throws, is caught and logged, and the default background stays.
                params.putInt("backgroundColor", Integer.parseInt(backgroundColor));
            }
        } catch (Exception e) {
            NebulaLog.logger().debug("error" + e);
        }
        params.putBoolean("showTitleBar", false);
        // Custom view, resource and user-agent providers are set globally before each view
        // request, so the new page uses them.
        MPNebula.setCustomViewProvider(new H5ViewProviderImpl());
        H5Utils.setProvider(H5ResProvider.class.getName(), new ResProvider());
        MPNebula.setUa(new H5UaProviderImpl());
        // Asynchronous; the page is delivered to getH5Page through the H5PageReadyListener
        // interface.
        MPNebula.getH5ViewAsync(this, params, this);
    }

    private void loadUrl(String url) {
        if (h5Page != null) {
            // Makes the frame visible again, because the error handler in getH5Page may have
            // hidden it.
            frameLayout.setVisibility(View.VISIBLE);
            APWebView webView = h5Page.getWebView();
            webView.loadUrl(url);
        }
    }

    /**
     * Callback for getH5ViewAsync: stores the page and adds its content view to fill the frame.
     */
    public void getH5Page(H5Page h5Page) {
        this.h5Page = h5Page;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        frameLayout.addView(this.h5Page.getContentView(), lp);
        // On a page error the whole frame is hidden; it becomes visible again only through
        // loadUrl.
        h5Page.setH5ErrorHandler((i, s) -> {
            frameLayout.setVisibility(View.GONE);
            return true;
        });
    }

    @Override
    public void onPageFinish(String appId, String url) {
        NebulaLog.logger().debug("onPageFinish url = {}", url);
        isLoadFinished = true;
    }

    @Override
    public void onPageError(String appId, String param) {
        isLoading = false;
    }

    public void onResume() {
        super.onResume();
        resumeState = true;
        try {
            if (this.h5Page != null && this.h5Page.getBridge() != null) {
                // Tells the web page it resumed; bridge failures are printed and never reach the
                // lifecycle.
                this.h5Page.getBridge().sendDataWarpToWeb("resume", null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onPause() {
        super.onPause();
        resumeState = false;
        // The pause event waits 100 ms and is dropped if onResume ran in the meantime, so a pause
        // followed by a resume within 100 ms sends only "resume".
        handler.postDelayed(() -> {

            if (resumeState) {
                return;
            }

            try {
                if (UpH5MainActivity.this.h5Page != null && UpH5MainActivity.this.h5Page.getBridge() != null) {
                    UpH5MainActivity.this.h5Page.getBridge().sendDataWarpToWeb("pause", null, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(null);
    }

    /**
     * Walks back through the web view's history first and leaves the activity only when there is
     * none.
     */
    @Override
    public void onBackPressed() {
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
    }

    /**
     * If the default back handling throws, the activity is finished directly.
     */
    private void back() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // With a non-default font scale, getResources is called before super so the configuration
        // is reset first.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Whenever the font scale differs from 1, the whole configuration is replaced with defaults,
     * so the system font size never scales this activity's resources.
     */
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the ActivityResultManager singleton after the default handling.
        ActivityResultManager.getInstance().sendActivityResult(this, requestCode,
                resultCode, data);
    }

    private String getResName() {
        // The resource name is the main page URL of the H5 model data held by NebulaManager.
        return NebulaManager.getInstance().getH5ModleData().getMainPageUrl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // GrowingIO autotrack hook runs before the default handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // GrowingIO records the menu selection before the default handling decides the result.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
