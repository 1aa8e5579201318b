/*
 * Redirects a page whose URI carries needAuthLogin=1 to a login page when the user is not logged
 * in. isNeedPatch decides whether it applies, patch picks one of two redirects by login state, and
 * removeTrigger strips the flag. Each redirect rewrites the page's URI in place, stores the
 * original URL as a targetUrl query value, and then moves the page to the VDNS stage.
 */
package com.galdarix.uhome.uplus.loginpatch;

import android.net.Uri;
import android.util.Base64;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

import java.net.URLEncoder;

public class LoginAuthPatch implements LogicPatch {

    private static final String NAME = LoginAuthPatch.class.getSimpleName();

    private static final int PRIORITY = 10;
    public static final String KEY_SERVER_RESOURCE_VERSION = "serverResourceVersion";

    /**
     * The target of the redirect for users who are not mid-login; setLoginAuthUrl replaces it for
     * this instance only.
     */
    private String loginAuthUrl = "mpaas://usercenter";

    private static final String LOGIN_AUTH_PARAM = "needAuthLogin";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public boolean isNeedPatch(Page mOriginPage) {
        String needAuth = mOriginPage.getUri().getQueryAttribute(LOGIN_AUTH_PARAM);
        // The value is trimmed, so " 1 " matches while "true" or "01" do not; a missing parameter
        // means no patch.
        return null != needAuth && needAuth.trim().equals("1");
    }

    @Override
    public boolean patch(Page mOriginPage) {
        Log.logger().error("LoginAuthPatch patch");

        // Already logged in: false is returned and the page is left unchanged.
        if (isLogin()) {
            Log.logger().error("LoginAuthPatch patch return false");
            return false;
        }

        // A user whose state is LOGGING_IN goes to the fixed login-in page, anyone else to
        // loginAuthUrl. Either way true is returned, even if the redirect threw and was only
        // logged.
        if (isLoggingIn()) {
            loginInPatch(mOriginPage);
        } else {
            loginPatch(mOriginPage);
        }

        Log.logger().error("LoginAuthPatch patch return true");
        return true;
    }

    @Override
    public void removeTrigger(Page mOriginPage) {
        // After this, isNeedPatch on the same page returns false, since the attribute it reads is
        // gone.
        mOriginPage.getUri().removeQueryAttribute(LOGIN_AUTH_PARAM);
    }

    private void loginInPatch(Page mOriginPage) {
        try {
            final String LOGIN_IN_URL = "http://login.example/app/loginin.html";
            PageUri authPageUri = PageUri.create(LOGIN_IN_URL);
            String originUrl = mOriginPage.getOriginUrl();
            // 二次encode,防止targetUrl中的&、=符号影响重定向的loginin.html的query解析
            originUrl = URLEncoder.encode(originUrl, "UTF-8");

            //设置参数
            mOriginPage.getUri().set(authPageUri);
            //token失效，重新登录后跳转回当前页面
            mOriginPage.getUri().addQueryAttribute("targetUrl", originUrl);
            // The stage change comes last, once the URI holds the login page and targetUrl.
            mOriginPage.moveToStage(Stage.VDNS);
        } catch (Exception e) {
            Log.logger().warn("login in patch fail: " + e.getMessage(), e);
        }

    }

    private void loginPatch(Page mOriginPage) {
        try {
            //鉴权页面
            PageUri authPageUri = PageUri.create(loginAuthUrl);
            //原页面
            String originUrl = mOriginPage.getOriginUrl();
            Log.logger().error("@@@ originUrl={}", originUrl);
            // URL_SAFE with NO_WRAP makes the target one query-safe token with no '+', '/' or line
            // breaks; getBytes uses the platform default charset.
            String originUrlEncode = Base64.encodeToString(originUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            Log.logger().error("@@@ authPageUri={}", authPageUri.getOriginUri());

            //设置参数
            mOriginPage.getUri().setOriginPageInfo(authPageUri.getOriginUrl());
            mOriginPage.getUri().set(authPageUri);
            mOriginPage.getUri().addQueryAttribute("targetUrl", originUrlEncode);

            // Read from the original URL, not the rewritten URI, and copied only when non-blank,
            // e.g. an original URL with serverResourceVersion=3 adds serverResourceVersion=3 to
            // the auth page URI.
            String resourceVersion = Uri.parse(originUrl).getQueryParameter(KEY_SERVER_RESOURCE_VERSION);
            if (UpBaseHelper.isNotBlank(resourceVersion)) {
                mOriginPage.getUri().addQueryAttribute(KEY_SERVER_RESOURCE_VERSION, resourceVersion);
            }

            mOriginPage.moveToStage(Stage.VDNS);
        } catch (Exception e) {
            Log.logger().warn("login patch fail: " + e.getMessage(), e);
        }
    }

    /**
     * Any exception while reading the state is logged at info level and counts as not logged in.
     */
    private boolean isLogin() {
        try {
            if (!UpUserDomainInjection.isInitialized()) {
                return false;
            }

            return UpUserLoginState.LOGGED_IN == UpUserDomainInjection.provideUserDomain().getLoginState();
        } catch (Exception e) {
            Log.logger().info("login fail: " + e.getMessage(), e);
        }

        return false;
    }

    /**
     * Matches only LOGGING_IN; an uninitialized domain reads as not logging in.
     */
    private boolean isLoggingIn() {
        if (!UpUserDomainInjection.isInitialized()) {
            return false;
        }

        return UpUserLoginState.LOGGING_IN == UpUserDomainInjection.provideUserDomain().getLoginState();
    }

    public void setLoginAuthUrl(String loginAuthUrl) {
        this.loginAuthUrl = loginAuthUrl;
    }
}
