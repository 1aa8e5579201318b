/*
 * Holds process-wide setup and settings for the H5 container as a lazily created singleton. The
 * static initialize runs its body once per process, guarded by a compare-and-set flag. It first
 * switches NebulaLog to its real logger, then stores the context, initializes storage, installs
 * the container providers and registers the page plugins, and last installs the UC client and
 * custom path providers. Later calls return at once, so a context passed later is ignored. The
 * remaining fields are plain settings that other code sets and reads on the singleton.
 */
package com.galdarix.uhome.nebula.base;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.provider.H5AnimatorResIdProvider;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.provider.H5InterceptProvider;
import com.alipay.mobile.nebula.provider.H5NebulaFileProvider;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.provider.H5RequestInterceptProvider;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulauc.provider.MPUCClientProvider;
import com.alipay.mobile.nebulauc.provider.MPUCCustomPathProvider;
import com.galdarix.uhome.nebula.core.H5AnimatorResIdProviderImpl;
import com.galdarix.uhome.nebula.core.H5ErrorPageViewImpl;
import com.galdarix.uhome.nebula.core.H5InterceptProviderImpl;
import com.galdarix.uhome.nebula.core.H5LoadingViewProvider;
import com.galdarix.uhome.nebula.core.H5NebulaFileProviderImpl;
import com.galdarix.uhome.nebula.core.H5RequestInterceptProviderImpl;
import com.galdarix.uhome.nebula.core.H5SslErrorHandlerImpl;
import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.uc.webview.export.extension.UCClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaCommonManager {

    private Context context;
    private String appendUa = "";
    private boolean showSslTipPage = true;//是否展示SslErrorTipPage,true为展示(默认值)

    private NebulaCommonManager() {
    }

    /**
     * Holder idiom: the instance is built on the first call, and class initialization ensures it
     * is built only once.
     */
    public static NebulaCommonManager getInstance() {
        return NebulaCommonManager.Singleton.INSTANCE;
    }

    private H5LoadingViewProvider loadingViewProvider;

    private static class Singleton {
        static final NebulaCommonManager INSTANCE = new NebulaCommonManager();
    }

    /**
     * Static, so the once-only guard covers every caller.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize(Context context) {

        // compareAndSet lets only the first caller through, even when several threads call at
        // once; the flag is set before setup runs, so a setup that throws is not run again.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        //初始化全局日志对象
        NebulaLog.initialize();
        // Runs after NebulaLog.initialize, so anything logged during setup goes through the logger
        // it installs.
        NebulaCommonManager.getInstance().onInit(context);
        NebulaCommonManager.getInstance().initUCClient();
        NebulaCommonManager.getInstance().initUcCustomPathProvider();

    }

    private void onInit(Context context) {
        this.context = context;
        // The context must be stored first, because doInit passes it to storage initialization.
        doInit();
        initPageBasePlugin();
    }

    private void doInit() {
        UpStorageInjection.INSTANCE.initialize(context, "nebula_test");
        // Each provider is keyed by the class name of the interface it implements, which is how
        // H5Utils.setProvider looks it up.
        H5Utils.setProvider(H5ResProvider.class.getName(), new ResProvider());
        H5Utils.setProvider(H5ReceivedSslErrorHandler.class.getName(), new H5SslErrorHandlerImpl());
        H5Utils.setProvider(H5RequestInterceptProvider.class.getName(), new H5RequestInterceptProviderImpl());
        H5Utils.setProvider(H5InterceptProvider.class.getName(), new H5InterceptProviderImpl());
        H5Utils.setProvider(H5ErrorPageView.class.getName(), new H5ErrorPageViewImpl());
        H5Utils.setProvider(H5NebulaFileProvider.class.getName(), new H5NebulaFileProviderImpl());
        H5Utils.setProvider(H5AnimatorResIdProvider.class.getName(), new H5AnimatorResIdProviderImpl());
    }

    private void initUcCustomPathProvider() {
        H5Utils.setProvider(MPUCCustomPathProvider.class.getName(), new UpUcCustomPathProvider());
    }

    private void initUCClient() {
        // Installs a UC client provider that answers the mobile-network media warning with false
        // at once and returns true, and that returns true from shouldIntercept for every type and
        // argument list.
        H5Utils.setProvider(MPUCClientProvider.class.getName(), new MPUCClientProvider() {
            @Override
            public boolean showMediaPlayerMobileNetworkWarning(UCClient ucClient, ValueCallback<Boolean> valueCallback) {
                valueCallback.onReceiveValue(false);
                return true;
            }

            @Override
            public boolean shouldIntercept(UCClient ucClient, String type, Object[] args) {
                return true;
            }
        });
    }

    private void initPageBasePlugin() {
        // BasePageModule is registered for the same five actions that its onPrepare adds to the
        // filter; adding an action means changing both lists.
        MPNebula.registerH5Plugin(BasePageModule.class.getName(), null,
                "page", new String[]{"h5PageStarted", "h5PageFinished",
                        "h5PageProgress", "h5PageReceivedTitle", BasePageModule.MANUAL_CLOSE_H5_PAGE});

        // UpBaseModule is registered in the same page scope for the listed action names.
        MPNebula.registerH5Plugin(UpBaseModule.class.getName(), null,
                "page", new String[]{"h5PagePhysicalBack",
                        "getAppLanguage",
                        "setAppLanguage",
                        "getNebulaRuntimeVersion",
                        "processBack",
                        "getValueFromLocal",
                        "saveValueToLocal",
                        "setScreenSecure",
                        "setNebulaTitleBar",
                        "createDesktopShortcut",
                        "sendInfraredCommand",
                        "isSupportInfrared",
                        "preventAutomaticLockScreen"});
    }

    /**
     * Empty string until setAppendUa is called; no null check is made on set.
     */
    public String getAppendUa() {
        return appendUa;
    }

    public void setAppendUa(String appendUa) {
        this.appendUa = appendUa;
    }

    /**
     * Stored as given; getLoadingViewProvider returns null until this is called.
     */
    public void setLoadingViewProvider(H5LoadingViewProvider loadingViewProvider) {
        this.loadingViewProvider = loadingViewProvider;
    }

    public H5LoadingViewProvider getLoadingViewProvider() {
        return loadingViewProvider;
    }

    public boolean isShowSslTipPage() {
        return showSslTipPage;
    }

    /**
     * Plain setter with no other effect; the value defaults to true.
     */
    public void setShowSslTipPage(boolean showSslTipPage) {
        this.showSslTipPage = showSslTipPage;

    }
}
