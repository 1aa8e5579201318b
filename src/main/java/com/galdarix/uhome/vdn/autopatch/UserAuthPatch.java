/*
 * Sends pages that require login to the configured auth page. A page qualifies when its uplusOAuth
 * parameter trims to "1". If no LoginStateProvider is set, or it reports logged out, patch swaps
 * in the auth page address and returns the page to the VDNS stage. patch returns true in both
 * cases, so no lower-priority patch runs on such a page, and removeTrigger then strips the
 * parameter.
 */
package com.galdarix.uhome.vdn.autopatch;

import android.content.Context;

import com.galdarix.uhome.vdn.exception.IllegalStageException;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

/**
 * 用户认证补丁
 *
 */

public class UserAuthPatch implements LogicPatch {

    public interface LoginStateProvider {
        boolean isLogin();
    }

    public static final String NAME = "UserAuthPatch";
    private static final int PRIORITY = 10;
    private static final String PARAM_TRIGGER = "uplusOAuth";

    private PageUri authPageUri;
    private LoginStateProvider loginStateProvider;

    public UserAuthPatch(Context context) {
        VdnLog.logger().info("UserAuthPatch.UserAuthPatch() : DONE !");
    }

    /**
     * Rejects an empty URL and wraps any parse error from PageUri.create in an
     * IllegalArgumentException that keeps the cause.
     */
    public void setUserAuthPage(String pageUrl) {
        VdnLog.logger().info("UserAuthPatch.setUserAuthPage() called with : url = [{}]", pageUrl);
        if (Utils.isEmptyString(pageUrl)) {
            throw new IllegalArgumentException("The url should not be empty !");
        }
        try {
            this.authPageUri = PageUri.create(pageUrl);
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad url : " + pageUrl, e);
        }
    }

    public String getAuthPageUrl() {
        // Null until setUserAuthPage has succeeded.
        return authPageUri == null ? null : authPageUri.getOriginUrl();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        final String paramValue = page.getUri().getQueryAttribute(PARAM_TRIGGER);
        // Example: " 1 " triggers, while "true" or "2" do not.
        return paramValue != null && paramValue.trim().equals("1");
    }

    @Override
    public boolean patch(Page page) throws IllegalStageException {
        // A missing provider counts as logged out.
        if(loginStateProvider == null || !loginStateProvider.isLogin()) {
            page.getUri().set(authPageUri);
            page.moveToStage(Stage.VDNS);
        }
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
        page.getUri().removeQueryAttribute(PARAM_TRIGGER);
    }

    public LoginStateProvider getLoginStateProvider() {
        return loginStateProvider;
    }

    public void setLoginStateProvider(LoginStateProvider loginStateProvider) {
        this.loginStateProvider = loginStateProvider;
    }
}
