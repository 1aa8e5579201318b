/*
 * Watches page-load events of the H5 container to drive a loading timeout and to handle a manual
 * close request. h5PageStarted arms a 60-second RxJava timer, and h5PageProgress at 100,
 * h5PageFinished or onRelease disarm it through the shared disposable field. If the timer fires
 * first, the page content is replaced with an error page. manualCloseH5page may route a login page
 * to a Base64-encoded target from its query before closing the current page. The URL helpers
 * return empty strings rather than null.
 */
package com.galdarix.uhome.nebula.base;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager;
import com.galdarix.uhome.nebula.channel.BaseModuleForCustomChannel;
import com.galdarix.uhome.nebula.common.R;
import com.galdarix.uhome.nebula.core.NebulaModuleData;
import com.galdarix.uhome.nebula.util.CrashReporterUtil;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.nebula.util.NebulaUtils;
import com.galdarix.uhome.nebula.view.NebulaPageSubject;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.upconfig.utils.ResUtil;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class BasePageModule extends BaseModuleForCustomChannel {
    /**
     * Seconds a page may load before the error page replaces it.
     */
    private static final int TIME_OUT = 60;

    /**
     * Handle of the pending timer, set in onSubscribe and cleared by cancelNebulaTimeOut;
     * setNebulaTimeOut cancels it before arming a new one, so a new page start replaces the old
     * timer.
     */
    private Disposable disposable;

    public static final String MANUAL_CLOSE_H5_PAGE = "manualCloseH5page";
    public static final String TARGET_URL = "targetUrl";
    /**
     * Query key on the target URL whose value 1 means the target needs a logged-in user.
     */
    private static final String LOGIN_AUTH_PARAM = "needAuthLogin";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // These names must match the action list registered for this class in
        // NebulaCommonManager.initPageBasePlugin.
        filter.addAction("h5PageFinished");
        filter.addAction("h5PageStarted");
        filter.addAction("h5PageProgress");
        filter.addAction("h5PageReceivedTitle");
        filter.addAction(MANUAL_CLOSE_H5_PAGE);
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        // The parent's result is ignored; only the switch below decides whether the event is
        // consumed.
        super.interceptEvent(event, context);
        NebulaLog.logger().info("interceptEvent module: {}, action: {}, param: {}",
                getClass().getSimpleName(), event.getAction(), event.getParam());
        switch (event.getAction()) {
            // Progress and start events return false, so the event is not consumed here after the
            // timer is checked or armed.
            case "h5PageProgress":
                checkProgressAndCancelTimer(event);
                return false;
            case "h5PageStarted":
                setNebulaTimeOut(event);
                return false;
            // A finished page both notifies page observers and disarms the timer, then the event
            // is consumed.
            case "h5PageFinished":
                NebulaPageSubject.getInstance().pageNotification(event);
                cancelNebulaTimeOut();
                return true;
            case MANUAL_CLOSE_H5_PAGE:
                manualCloseH5page(event);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRelease() {
        // Disarms the timer so it cannot fire against a released page.
        super.onRelease();
        cancelNebulaTimeOut();
    }

    private void setNebulaTimeOut(H5Event h5Event) {
        if (!NebulaUtils.isMpaasH5Activity(h5Event.getActivity())) {
            NebulaLog.logger().info("Not mpaas H5Activity ");
            return;
        }

        // Native pages get no timeout, just like pages outside the container's H5 activity.
        if (isNativePage(h5Event)) {
            return;
        }

        // Cancels any earlier timer, so a second h5PageStarted restarts the 60 seconds instead of
        // leaving two timers.
        cancelNebulaTimeOut();

        // observeOn moves onNext to the main thread, where the page can be reloaded; RxJava calls
        // onSubscribe during subscribe, so disposable is set before this method returns.
        Observable.timer(TIME_OUT, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        //60秒钟后显示超时页面
                        NebulaLog.logger().error("Nebula loaded url TimeOut,turn to error page!");
                        String pageUrl = h5Event.getH5page().getUrl();
                        CrashReporterUtil.reportException("Nebula-Java-LoadingTimeout",
                                "NebulaLoadingTimeout", pageUrl, null);
                        //显示加载超时页面
                        // 读取配置文件中对应的errorPage ，如果不存在，使用默认H5错误页面
                        NebulaModuleData data = UpConfigManager.getInstance().optConfigData("H5Container", NebulaModuleData.class);
                        // Picks the error page: the default raw resource, unless the H5Container
                        // config names a file that resolves to a raw resource id above 0; an empty
                        // name or an id of 0 keeps the default.
                        String errorFileName = null;
                        if (null != data) {
                            errorFileName = data.getErrorPageFileName();
                        }
                        int errorId = R.raw.default_h5_page_error;
                        if (!TextUtils.isEmpty(errorFileName)) {
                            int resId = ResUtil.getResId(LauncherApplicationAgent.getInstance().getApplicationContext(), errorFileName, ResUtil.ResType.Raw);
                            if (resId > 0) {
                                errorId = resId;
                            }
                        }
                        String errorHtml = H5ResourceManager.readRawFromResource(errorId, LauncherApplicationAgent.getInstance().getApplicationContext().getResources());
                        String url = h5Event.getH5page().getUrl();
                        // Loads the error HTML with the current URL as both base URL and history
                        // URL, so the page keeps its address while it shows the error content.
                        h5Event.getH5page().loadDataWithBaseURL(url, errorHtml, "text/html", "utf-8", url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Terminal signals run the same cancel step, which disposes and clears the
                        // handle only if it is not already disposed.
                        cancelNebulaTimeOut();
                    }

                    @Override
                    public void onComplete() {
                        cancelNebulaTimeOut();
                    }
                });
    }

    private boolean isNativePage(H5Event h5Event) {
        // Decides from the page's share URL, not from getUrl.
        String data = h5Event.getH5page().getShareUrl();
        return NebulaUtils.isNativePage(data);
    }

    private void checkProgressAndCancelTimer(H5Event h5Event) {
        // A missing progress value counts as 0, so only an explicit 100 disarms the timer; 99, for
        // example, leaves it running.
        int progressValue = NebulaHelper.optInteger(h5Event.getParam(), "progress",0);
        if (100 == progressValue) {
            // 页面加载完成
            NebulaLog.logger().info("checkProgressAndCancelTimer can cancelNebulaTimeOut");
            NebulaPageSubject.getInstance().pageNotification(h5Event);
            cancelNebulaTimeOut();
        }
    }

    private void cancelNebulaTimeOut() {
        // Does nothing when no handle is stored or it is already disposed, so a second call after
        // a cancel changes nothing.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 手动关闭H5页面
     */
    private void manualCloseH5page(H5Event event) {
        String pageUrl = event.getH5page().getUrl();
        NebulaLog.logger().info("manualCloseH5page pageUrl={}", pageUrl);
        if (!isLoginPage(pageUrl)) {
            NebulaLog.logger().info("manualCloseH5page not login page, only exitPage");
        } else {
            // The target arrives Base64-encoded in the targetUrl query parameter of the current
            // page URL; an absent or undecodable value becomes an empty string and falls into the
            // close-only branch.
            String targetUrl = getUriParam(Uri.parse(pageUrl), TARGET_URL);
            // Relative targets, such as a bare path with no scheme, fail isFullUri and only close
            // the page.
            if (TextUtils.isEmpty(targetUrl) || !isFullUri(targetUrl)) {
                //目前该路由推送不考虑相对路径
                NebulaLog.logger().info("manualCloseH5page targetUrl is null, only exitPage");
            } else {
                //不需要授权进入目标页
                if (!isNeedLogin(Uri.parse(targetUrl))) {
                    VirtualDomain.getInstance().goToPage(targetUrl);
                    NebulaLog.logger().info("manualCloseH5page no need login, goToPage targetUrl={}", targetUrl);
                } else {
                    //需要登录，且登录了，进入目标页
                    if (isLogin()) {
                        VirtualDomain.getInstance().goToPage(targetUrl);
                        NebulaLog.logger().info("manualCloseH5page is login, goToPage targetUrl={}", targetUrl);
                    } else {
                        //需要登录，但未登录
                        NebulaLog.logger().info("manualCloseH5page need login, but not login, only exitPage");
                    }
                }
            }
        }

        // Reached on every branch after any goToPage call, so the current page closes whether or
        // not a target was opened.
        if (event.getH5page() != null) {
            //关闭当前页面
            event.getH5page().exitPage();
            NebulaLog.logger().info("manualCloseH5page exitPage");
        }
        NebulaLog.logger().info("manualCloseH5page done!");
    }

    private boolean isNeedLogin(Uri targetUri) {
        String authValue = getParam(targetUri, LOGIN_AUTH_PARAM);
        NebulaLog.logger().info("isNeedLogin authValue={}", authValue);
        // getParam gives an empty string for an absent key, so only a value equal to 1 after
        // trimming requires login: " 1" does, while "true" or a missing key does not.
        return authValue != null && authValue.trim().equals("1");
    }

    private boolean isLogin() {
        // Only the LOGGED_IN state counts as logged in; every other state is treated as logged
        // out.
        boolean login = UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN;
        NebulaLog.logger().info("isLogin login={}", login);
        return login;
    }

    /**
     * 是否是登录页面
     */
    private boolean isLoginPage(String url) {
        // A login page must pass NebulaUtils.isNativePage and contain usercenter or sealogin
        // anywhere in the URL.
        if (NebulaUtils.isNativePage(url) && (url.contains("usercenter") || url.contains("sealogin"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 完整路径路由
     */
    private boolean isFullUri(String routeUri) {
        if (TextUtils.isEmpty(routeUri)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(routeUri);
            // A file: prefix counts as full; otherwise the URI must be absolute, that is, it must
            // have a scheme.
            if (routeUri.startsWith("file:")) {
                return true;
            } else if (uri.isAbsolute()) {
                return true;
            }
        } catch (Exception e) {
            NebulaLog.logger().warn("url error, url = " + routeUri + ", exp = " + e);
            return false;
        }
        return false;
    }

    public String getParam(Uri uri, String key) {
        // A null uri, a null key or an empty key returns an empty string without reading the
        // query.
        if (uri != null && key != null && key.length() != 0) {
            String value = "";
            try {
                // A failed lookup is logged and, like an absent key, ends in an empty string.
                value = uri.getQueryParameter(key);
            } catch (Exception e) {
                e.printStackTrace();
                NebulaLog.logger().error("getParam exception", e);
            }
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    /**
     * Returns the parameter decoded from URL-safe Base64 using the default charset. An absent
     * parameter decodes to "". Invalid Base64 also returns "".
     */
    public String getUriParam(Uri uri, String key) {
        if (uri != null && key != null && key.length() != 0) {
            String value = "";
            value = uri.getQueryParameter(key);
            if (value == null) {
                value = "";
            }
            try {
                // Uses the URL_SAFE alphabet, in which - and _ take the place of + and /.
                return new String(Base64.decode(value, Base64.URL_SAFE));
            } catch (IllegalArgumentException e) {
                NebulaLog.logger().error("getUriParam decode exception", e);
                return "";
            }
        } else {
            return "";
        }
    }
}
