/*
 * Runs phone-number one-key login through the JVerification SDK from one process-wide instance.
 * The first initialize call stores the config and starts the SDK. When init succeeds and the
 * device supports verification, it runs pre-login with retries. It also registers a local
 * broadcast receiver that can close the auth page. loginAuth opens the authorization page and
 * starts a local timeout timer alongside the SDK's own timeout, then sends the SDK result to
 * OneKeyLogin, to cancel handling or to failure. Success stores auth data and opens a target URL,
 * and failure opens the login VDN URL. The flags isLoging and authPageShow and the timer handle
 * are shared state, written by SDK callbacks, the timer and the receiver.
 */
package com.galdarix.uhome.uplus.upverification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upverification.business.OneKeyLogin;
import com.galdarix.uhome.uplus.upverification.business.OneKeyLoginBusiness;
import com.galdarix.uhome.uplus.upverification.callback.VerificationCallback;
import com.galdarix.uhome.uplus.upverification.config.VerificationConfig;
import com.galdarix.uhome.uplus.upverification.data.VerificationData;
import com.galdarix.uhome.uplus.upverification.eventid.EventIdConfig;
import com.galdarix.uhome.uplus.upverification.log.Log;
import com.galdarix.uhome.uplus.upverification.util.VerificationUtil;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.navigator.PageUri;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * description: 依赖注入处理
 */
public class VerificationInjection {

    /**
     * Static, so only the first call to any initialize overload runs onInit, and later calls are
     * ignored even when they pass a different config or OneKeyLogin.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private Context context;
    private PageUri pageUri;
    private VerificationConfig verificationConfig;
    private EventIdConfig eventIdConfig;
    /**
     * Receives the token content after a successful loginAuth and reports back through
     * verificationCallback.
     */
    private OneKeyLogin oneKeyLogin;
    //防呆
    private boolean isLoging = false;
    /**
     * Handle of the local timeout timer; null when no timer is pending or after it has been
     * disposed.
     */
    private Disposable timeoutDisposable;
    //是否已经预取号成功
    private boolean isPreLoginDone = false;
    //是否调用过预取号接口
    private boolean isPreLoginCalled = false;
    /**
     * Only ever incremented and never reset, so pre-login is retried at most MAX_RETRY_COUNT times
     * over the life of the instance.
     */
    private int preLoginRetryCount;
    //1:授权页面kill掉
    //2:授权页面拉起
    private int authPageShow = 1;
    //极光取号超时，默认3s
    private int jgAuthTimeout = VerificationUtil.LOGIN_AUTH_TIMEOUT;
    //本地定时器超时，默认3.5s
    private int upAuthTimeout = VerificationUtil.UP_LOGIN_AUTH_TIMEOUT;
    //本地定时器超时是否禁用
    private boolean upAuthTimeoutDisable = false;
    /**
     * 未调用预取号或预取号失败，是否走一键登陆
     * true：预取号调用前提下，预取号状态为执行成功，走一键登陆
     * 或者预取号未调用情况下，走一键登陆
     * false：预取号调用前提下，预取号状态为执行成功，走一键登陆
     * 而预取号未调用情况下，直接跳转账号登陆页面
    */
    private boolean preLoginNotCalledCanAuth = true;

    /**
     * The instance is created lazily by the holder class on first access, but it stays unusable
     * until an initialize call has set context and eventIdConfig.
     */
    public static VerificationInjection getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context, null, null);
        }
    }

    public static void initialize(Context context, VerificationConfig verificationConfig) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context, verificationConfig, null);
        }
    }

    /**
     * All three overloads share the same once-only guard, so whichever runs first decides the
     * config and the OneKeyLogin for the whole process.
     */
    public static void initialize(Context context, VerificationConfig verificationConfig, OneKeyLogin oneKeyLogin) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context, verificationConfig, oneKeyLogin);
        }
    }

    private void onInit(Context context, VerificationConfig verificationConfig, OneKeyLogin oneKeyLogin) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        //必要配置
        this.verificationConfig = verificationConfig;
        // Falls back to OneKeyLoginBusiness when the caller supplies none.
        this.oneKeyLogin = oneKeyLogin == null ? new OneKeyLoginBusiness() : oneKeyLogin;
        this.eventIdConfig = new EventIdConfig();
        JVerificationInterface.setDebugMode(AppUtils.isDebug());
        // Init is asynchronous, so pre-login and receiver registration happen only once the SDK
        // reports back.
        JVerificationInterface.init(this.context, VerificationUtil.INIT_TIMEOUT,
                new RequestCallback() {
                    @Override
                    public void onResult(int code, Object msg) {
                        Log.logger().error("init code=" + code + ",msg=" + msg);
                        // Runs for every init result, successful or not, and uses the context
                        // passed in to onInit.
                        JCollectionAuth.setAuth(context, true);
                        // Pre-login starts only when init succeeded and the device reports that
                        // one-key login is available.
                        if (VerificationUtil.CODE_INIT_SUCCESS == code && checkVerifyEnable()) {
                            preLogin();
                        }
                        // Registered whatever the init code, so the close broadcast still works
                        // after a failed init.
                        registerReceiver();
                    }
                });
    }

    private void preLogin() {
        // Set before the async call, so isPreLoginCalled reports true even while pre-login is
        // still pending or after it has failed.
        isPreLoginCalled = true;
        // Each failure calls preLogin again. For example, if MAX_RETRY_COUNT were 2, the first two
        // failures raise the count to 1 and then 2 and retry, and the third failure is traced and
        // stops.
        JVerificationInterface.preLogin(context, VerificationUtil.PRELOGIN_TIMEOUT, (code, content, operatorReturn) -> {
            if (code != VerificationUtil.CODE_PRELOGIN_SUCCESS) {
                if (preLoginRetryCount < VerificationUtil.MAX_RETRY_COUNT) {
                    preLoginRetryCount++;
                    Log.logger().error("preLogin code=" + code + ",content=" + content + ",operatorReturn=" + operatorReturn + ",preLoginRetryCount=" + preLoginRetryCount);
                    preLogin();
                } else {
                    // Retries are used up, so isPreLoginDone stays false and the failure is only
                    // traced.
                    VerificationUtil.upTrace(eventIdConfig.preLoginFailedEventId(), code, content);
                }
            } else {
                isPreLoginDone = true;
                Log.logger().debug("preLogin success");
            }
        });
    }

    /**
     * 进入一键登陆页面事件
     */
    private void traceEnterOneKeyPageEvent() {
        VerificationUtil.upTrace(eventIdConfig.getEnterOneKeyPageEventId());
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VerificationUtil.ACTION_CLOSEONEKEYLOGINPAGE);
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * 是否初始化成功
     *
     * @return 是否初始化成功
     */
    public boolean isInitSuccess() {
        return JVerificationInterface.isInitSuccess();
    }

    /**
     * 校验本机号码一键登录功能是否可用
     *
     * @return 是否支持一键登录功能
     */
    public boolean checkVerifyEnable() {
        // Needs the context set by onInit, so it must not run before initialize.
        return JVerificationInterface.checkVerifyEnable(context, true);
    }

    /**
     * 是否预取号成功
     *
     * @return 是否预取号成功
     */
    public boolean isPreLoginDone() {
        return this.isPreLoginDone;
    }

    /**
     * 是否调用预取号接口
     *
     * @return 是否调用预取号接口
     */
    public boolean isPreLoginCalled() {
        // With the flag off this always reports true, so callers see pre-login as called and only
        // isPreLoginDone tells them anything.
        if (preLoginNotCalledCanAuth) {
            return this.isPreLoginCalled;
        } else {
            return true;
        }
    }

    /**
     * 一键登陆
     */
    public void loginAuth() {
        traceEnterOneKeyPageEvent();
        Log.logger().error("loginAuth begin");
        // Set before the page opens. It is cleared by the page-closed event, cancel, success,
        // failure, the close broadcast, or the no-network path.
        isLoging = true;
        authPageShow = 1;
        LoginSettings settings = new LoginSettings();
        // Auto-finish is off, so the cancel, success and failure paths dismiss the page themselves
        // through dismissLoginAuthActivity.
        settings.setAutoFinish(false);
        settings.setTimeout(jgAuthTimeout);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int event, String message) {
                Log.logger().error("AuthPageEventListener code=" + event + ",msg=" + message);
                // Once the page is on screen the local timer is cancelled, and authPageShow set to
                // 2 makes verificationFail show a toast.
                if (event == VerificationUtil.CODE_AUTHPAGE_EVENT_STARTED) {
                    disposeObservable();
                    authPageShow = 2;
                } else if (event == VerificationUtil.CODE_AUTHPAGE_EVENT_CLOSED) {
                    disposeObservable();
                    isLoging = false;
                    authPageShow = 1;
                }
                authPageEventGioTrace(event, message);
            }
        });
        // Reads the UI config from verificationConfig, which must have been set by initialize or
        // setVerificationConfig before loginAuth runs.
        JVerificationInterface.setCustomUIWithConfig(verificationConfig.getUIConfig());
        // The timer is disposed first in this callback so it cannot raise a second failure after
        // the SDK has already answered.
        JVerificationInterface.loginAuth(context, settings, (code, content, operator, operatorReturn) -> {
            disposeObservable();
            Log.logger().error("loginAuth code=" + code + ",content=" + content + ",operator=" + operator + ",operatorReturn=" + operatorReturn);
            VerificationUtil.upTrace(eventIdConfig.getLoginAuthCallbackEventId(), code, content, operator, operatorReturn);
            if (code == VerificationUtil.CODE_LOGINAUTH_SUCCESS) {
                // On success the outcome is decided later in verificationCallback, once
                // oneKeyLogin finishes.
                oneKeyLogin.operate(content, verificationCallback);
            } else if (code == VerificationUtil.CODE_LOGINAUTH_CANCELED) {
                // Cancel only closes the page and resets state; it does not navigate anywhere.
                dismissLoginAuthActivity();
                isLoging = false;
                authPageShow = 1;
            } else {
                // The failure code picks either the failed-to-open-page event or the token-failure
                // event before the fallback runs.
                VerificationUtil.upTrace(VerificationUtil.isPullOneKeyLoginPageFailed(code) ? eventIdConfig.getPullOneKeyPageFailEventId() : eventIdConfig.getLoginTokenFailedEventId(), code, content);
                loginAuthFail();
            }
        });
        // Disposing before starting keeps at most one timer alive. If neither the page-started
        // event nor the SDK callback arrives within upAuthTimeout milliseconds, loginAuthFail
        // runs; with the defaults of 3 s and 3.5 s it fires half a second after the SDK timeout.
        disposeObservable();
        startObservableTimer();
    }

    private void startObservableTimer() {
        if (!upAuthTimeoutDisable) {
            Log.logger().error("startObservableTimer");
            // Emits once after the delay and calls loginAuthFail on the main thread.
            timeoutDisposable = Observable.timer(upAuthTimeout, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> loginAuthFail());
        }
    }

    private void disposeObservable() {
        // When the timer is disabled, both starting and disposing do nothing.
        if (!upAuthTimeoutDisable) {
            if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
                Log.logger().error("disposeObservable");
                timeoutDisposable.dispose();
                timeoutDisposable = null;
            }
        }
    }

    /**
     * Without a network this only clears isLoging and shows a toast. It neither dismisses the page
     * nor navigates, while the connected path falls back to the login page.
     */
    private void loginAuthFail() {
        if (isNetworkConnected()) {
            verificationFail();
        } else {
            isLoging = false;
            new MToast(context, R.string.verification_no_network);
        }
    }

    /**
     * 网络是否连接
     *
     * @return true:连接 false：未连接
     */
    private boolean isNetworkConnected() {
        // blockingSingle blocks the calling thread until the connectivity use case emits.
        boolean flag = NetInjection.provideIsNetConnected().executeUseCase().blockingSingle();
        Log.logger().error("loginAuth isNetworkConnected=" + flag);
        return flag;
    }

    private void authPageEventGioTrace(int code, String desc) {
        String eventId;
        switch (code) {
            case VerificationUtil.CODE_AUTHPAGE_EVENT_CLOSED:
                eventId = eventIdConfig.authPageClosedEventId();
                break;
            case VerificationUtil.CODE_AUTHPAGE_EVENT_STARTED:
                eventId = eventIdConfig.authPageStartedEventId();
                break;
            case VerificationUtil.CODE_AUTHPAGE_EVENT_PRIVACY_CLICKED:
                // A privacy click is told apart by its message: the two known messages map to the
                // first and second privacy events, and any other message maps to the carrier
                // privacy event.
                eventId = VerificationUtil.MSG_AUTHPAGE_EVENT_PRIVACY_CLICKED_1.equals(desc) ? eventIdConfig.privacy1ClickedEventId()
                        : VerificationUtil.MSG_AUTHPAGE_EVENT_PRIVACY_CLICKED_2.equals(desc) ? eventIdConfig.privacy2ClickedEventId()
                        : eventIdConfig.carrierPrivacyClickedEventId();
                break;
            case VerificationUtil.CODE_AUTHPAGE_EVENT_CHECKBOX_CHECKED:
                eventId = eventIdConfig.checkboxCheckedEventId();
                break;
            case VerificationUtil.CODE_AUTHPAGE_EVENT_BUTTON_CLICKED:
                eventId = eventIdConfig.loginButtonClickedEventId();
                break;
            // Codes not listed above land here and are still passed to upTrace.
            default:
                eventId = "";
        }
        VerificationUtil.upTrace(eventId);
    }

    /**
     * pageUri is read by both verificationSuccess and verificationFail to build their URLs, so it
     * should be set before loginAuth.
     */
    public void setPageUri(PageUri pageUri) {
        this.pageUri = pageUri;
    }

    private void verificationSuccess() {
        VerificationUtil.upTrace(eventIdConfig.loginSuccessEventId());
        dismissLoginAuthActivity();
        isLoging = false;
        // Navigation happens only when pageUri yields a non-empty target URL; otherwise the page
        // is just closed.
        String targetUrl = VerificationUtil.getTargetUrlParam(pageUri, true);
        Log.logger().error("VerificationLauncher onSuccess targetUrl=" + targetUrl);
        if (!TextUtils.isEmpty(targetUrl)) {
            VirtualDomain.getInstance().goToPage(targetUrl);
        }
    }

    private void verificationFail() {
        // The toast shows only when the auth page had actually appeared, meaning authPageShow was
        // 2.
        if (authPageShow == 2) {
            new MToast(context, R.string.verification_fail_goto_other_login);
        }
        dismissLoginAuthActivity();
        isLoging = false;
        // For example, if getLoginVdnUrl returned X, getNewUrl receives pageUri together with
        // X?upverificationNoNeedCheck=1.
        String newUrl = VerificationUtil.getNewUrl(pageUri, getVerificationConfig().getLoginVdnUrl() + "?upverificationNoNeedCheck=1");
        Log.logger().error("VerificationLauncher onFail newUrl=" + newUrl);
        VirtualDomain.getInstance().goToPage(newUrl);
    }

    public void dismissLoginAuthActivity() {
        JVerificationInterface.dismissLoginAuthActivity();
    }

    public VerificationConfig getVerificationConfig() {
        return this.verificationConfig;
    }

    public void setVerificationConfig(VerificationConfig verificationConfig) {
        this.verificationConfig = verificationConfig;
    }

    public EventIdConfig getEventIdConfig() {
        return this.eventIdConfig;
    }

    public boolean isLoging() {
        return this.isLoging;
    }

    /**
     * Passed to LoginSettings.setTimeout on the next loginAuth call.
     */
    public void setJgAuthTimeout(int timeout) {
        this.jgAuthTimeout = timeout;
    }

    /**
     * Read in milliseconds by the local timer on the next loginAuth call.
     */
    public void setUpAuthTimeout(int time) {
        this.upAuthTimeout = time;
    }

    /**
     * Changing this while a timer is pending also stops disposeObservable from cancelling that
     * timer.
     */
    public void setUpAuthTimeoutDisable(boolean disable) {
        this.upAuthTimeoutDisable = disable;
    }

    /**
     * With false, isPreLoginCalled always returns true.
     */
    public void setPreLoginNotCalledCanAuth(boolean flag) {
        this.preLoginNotCalledCanAuth = flag;
    }

    /**
     * Receives the result of oneKeyLogin.operate and ends the flow in either verificationSuccess
     * or verificationFail.
     */
    private VerificationCallback verificationCallback = new VerificationCallback() {
        @Override
        public void onSuccess(VerificationData data) {
            AuthDataArgs args = new AuthDataArgs();
            args.setExpirationInSeconds(data.getExpirationInSeconds());
            args.setRefreshToken(data.getRefreshToken());
            args.setTokenType(data.getTokenType());
            args.setUHomeToken(data.getUhomeAccessToken());
            args.setUHomeUserId(data.getUhomeUserId());
            args.setAccessToken(data.getAccountToken());
            args.setScope(data.getScope());
            args.setUcUserId(data.getUocUserId());
            // The return value is only logged, so verificationSuccess runs even when setAuthData
            // returns false.
            boolean flag = UpUserDomainInjection.provideUserDomain().setAuthData(args);
            UpUserLoginState type = UpUserDomainInjection.provideUserDomain().getLoginState();
            Log.logger().error("verificationCallback loginState=" + type + ",flag=" + flag);
            verificationSuccess();
        }

        @Override
        public void onFail(String code, String message) {
            VerificationUtil.upTrace(eventIdConfig.uploadLoginTokenFailedEventId(), code, message);
            verificationFail();
        }

        @Override
        public void onError(Throwable throwable) {
            // onError traces the error and then fails over like onFail.
            VerificationUtil.upTrace(eventIdConfig.uploadLoginTokenFailedEventId(), -1, throwable.getMessage());
            verificationFail();
        }
    };

    /**
     * Handles the close action by cancelling the timer, dismissing the page and clearing isLoging;
     * authPageShow is left unchanged.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (VerificationUtil.ACTION_CLOSEONEKEYLOGINPAGE.equals(intent.getAction())) {
                disposeObservable();
                dismissLoginAuthActivity();
                isLoging = false;
            }
        }
    };

    /**
     * The holder class is loaded, and INSTANCE created, only on the first getInstance call.
     */
    private static class Singleton {
        final static VerificationInjection INSTANCE = new VerificationInjection();
    }
}
