/*
 * Intercepts any page whose URI carries needAuthLogin=1 and, when the user is not logged in,
 * rewrites that page's URI in place to a login route. It then moves the page back to the VDNS
 * stage. While a login is still in progress, the route is a waiting shell page with the original
 * URL URL-encoded as targetUrl. Otherwise the route is the user center with the original URL
 * Base64-encoded. removeTrigger deletes the needAuthLogin attribute from the page URI.
 */
package com.galdarix.uhome.sybird.login;

import android.net.Uri;
import android.util.Base64;

import com.galdarix.uhome.sybird.util.MainLog;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

import java.net.URLEncoder;

/**
 * 登录和登录二次校验
 */
public class LoginAuthPatch implements LogicPatch {

    private final static String NAME = LoginAuthPatch.class.getSimpleName();
    private final static String LOGIN_AUTH_PARAM = "needAuthLogin";
    private static final String LOGIN_AUTH_URL = "mpaas://usercenter";
    private static final int PRIORITY = 10;
    public static final String KEY_SERVER_RESOURCE_VERSION = "serverResourceVersion";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        String value = page.getUri().getQueryAttribute(LOGIN_AUTH_PARAM);
        // Only the exact value 1 after trimming qualifies: " 1 " matches, while "true", "01" or a
        // missing attribute do not.
        return value != null && value.trim().equals("1");
    }

    @Override
    public boolean patch(Page page) {
        MainLog.logger().error("LoginAuthPatch patch");
        // False leaves a logged-in user's page untouched; true is returned after either redirect
        // attempt, including one that threw and was only logged.
        if (isLogin()) {
            MainLog.logger().error("LoginAuthPatch patch return false");
            return false;
        }

        if (isLoggingIn()) {
            loginInPatch(page);
        } else {
            loginPatch(page);
        }

        MainLog.logger().error("LoginAuthPatch patch return true");
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
        page.getUri().removeQueryAttribute(LOGIN_AUTH_PARAM);
    }

    private void loginInPatch(Page page) {
        try {
            PageUri toPageUri = PageUri.create("http://app.example/shell/loginin.html");
            // UTF-8 URL encoding lets the whole original URL travel as one query value; an
            // encoding or URI error is caught below and the page keeps whatever was already
            // changed.
            String url = URLEncoder.encode(page.getOriginUrl(), "UTF-8");
            page.getUri().set(toPageUri);
            page.getUri().addQueryAttribute("targetUrl", url);
            page.moveToStage(Stage.VDNS);
        } catch (Exception e) {
            MainLog.logger().warn("login in patch fail: " + e.getMessage(), e);
        }
    }

    private void loginPatch(Page page) {
        try {
            PageUri authUri = PageUri.create(LOGIN_AUTH_URL);
            String originUrl = page.getOriginUrl();
            MainLog.logger().error("@@@ originUrl={}", originUrl);
            // URL_SAFE swaps + and / for - and _, but without NO_WRAP the output still ends in a
            // line break; getBytes() uses the platform default charset.
            String targetUrl = Base64.encodeToString(originUrl.getBytes(), Base64.URL_SAFE);
            MainLog.logger().error("@@@ authPageUri={}", authUri.getOriginUri());

            page.getUri().setOriginPageInfo(authUri.getOriginUrl());
            page.getUri().set(authUri);
            page.getUri().addQueryAttribute("targetUrl", targetUrl);
            // 缓存资源Key特殊处理
            String serverResourceVersion = Uri.parse(originUrl).getQueryParameter(KEY_SERVER_RESOURCE_VERSION);
            if(UpBaseHelper.isNotBlank(serverResourceVersion)){
                page.getUri().addQueryAttribute(KEY_SERVER_RESOURCE_VERSION, serverResourceVersion);
            }
            page.moveToStage(Stage.VDNS);
        } catch (Exception e) {
            MainLog.logger().warn("login patch fail: " + e.getMessage(), e);
        }
    }

    /**
     * A failure while reading the login state is logged and treated as not logged in, so patch
     * goes on to redirect.
     */
    private boolean isLogin() {
        boolean ret = false;
        try {
            if (!UpUserDomainInjection.isInitialized())
            {
                return false;
            }

            UpUserDomain user = UpUserDomainInjection.provideUserDomain();
            if (UpUserLoginState.LOGGED_IN == user.getLoginState()) {
                return true;
            }
            ret = false;
        } catch (Exception e) {
            ret = false;
            MainLog.logger().info("login fail: " + e.getMessage(), e);
        }
        return ret;
    }

    /**
     * Unlike isLogin there is no try/catch here, so an exception from the user domain propagates
     * out of patch.
     */
    private boolean isLoggingIn() {
        if (!UpUserDomainInjection.isInitialized())
        {
            return false;
        }

        return (UpUserLoginState.LOGGING_IN == UpUserDomainInjection.provideUserDomain().getLoginState());
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
