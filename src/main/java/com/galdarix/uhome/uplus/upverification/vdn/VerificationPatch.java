/*
 * Intercepts navigation to the configured login URL and redirects it to the verification page when
 * verification can be used. isNeedPatch decides using the login state, the origin URL, a
 * no-need-check query flag and the SDK's readiness flags. patch then saves the full original login
 * URL in the shared config and rewrites the page URI to the verification URL. Finally it moves the
 * page to the launcher stage, where the URL that VerificationLauncher registers for is handled.
 */
package com.galdarix.uhome.uplus.upverification.vdn;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.upverification.VerificationInjection;
import com.galdarix.uhome.uplus.upverification.log.Log;
import com.galdarix.uhome.uplus.upverification.util.VerificationUtil;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

public class VerificationPatch implements LogicPatch {

    private static final String NAME = "VerificationPatch";
    private static final int PRIORITY = 10;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        // A user who is already logged in is never redirected.
        boolean isLoginSuccess = VerificationUtil.isLogin();
        if (isLoginSuccess) {
            Log.logger().debug("isNeedPatch isLogin return");
            return false;
        }
        boolean patch = false;
        String originUrl = page.getOriginUrl();
        // Without an origin URL there is nothing to compare against the login URL, so no patch is
        // applied.
        if (TextUtils.isEmpty(originUrl)) {
            return false;
        }
        // 不需要验证标志
        String noNeedCheck = page.getUri().getQueryAttribute(VerificationUtil.PARAM_NONEEDCHECK);
        // uri解析需要校验
        if (TextUtils.isEmpty(noNeedCheck)) {
            // The flag is read from the page URI first. Only when that is empty is the raw origin
            // URL parsed. A parse failure just leaves the flag empty, and the check goes on.
            try {
                noNeedCheck = Uri.parse(originUrl).getQueryParameter(VerificationUtil.PARAM_NONEEDCHECK);
            } catch (Exception e) {
                Log.logger().error("isNeedPatch parse error=" + e);
            }
        }
        Log.logger().debug("isNeedPatch originUrl=" + originUrl + ",NoNeedCheck=" + noNeedCheck);
        // 需要进行验证
        if (originUrl.startsWith(VerificationInjection.getInstance().getVerificationConfig().getLoginVdnUrl())
                && !"1".equals(noNeedCheck)) {
            // Reached only when the origin URL starts with the configured login URL and the flag
            // is not exactly "1". Any other value, such as "0" or "true", still allows the patch.
            boolean isInitSuccess = VerificationInjection.getInstance().isInitSuccess();
            boolean verifyEnable = VerificationInjection.getInstance().checkVerifyEnable();
            boolean isPreLoginDone = VerificationInjection.getInstance().isPreLoginDone();
            boolean isPreLoginCalled = VerificationInjection.getInstance().isPreLoginCalled();
            Log.logger().debug("isNeedPatch initSuccess=" + isInitSuccess + ",verifyEnable=" + verifyEnable + ",isPreLoginDone=" + isPreLoginDone + ",isPreLoginCalled=" + isPreLoginCalled);
            // sdk加载成功 并且 需要验证 并且 （预登录完成 或者 未调用预登录）
            patch = isInitSuccess && verifyEnable && (isPreLoginDone || !isPreLoginCalled);
        }
        // Example: init succeeded and verification is enabled, but pre-login was called and has
        // not finished. The result is false and the page is left unchanged. If pre-login was never
        // called, the same state gives true.
        return patch;
    }

    @Override
    public boolean patch(Page page) throws Exception {
        // The complete original URL must be captured before the URI is replaced, because
        // afterwards page.getUri() describes the verification page.
        String originVdnUrl = VerificationUtil.getCompleteUrl(page.getUri());
        Log.logger().debug("patch page=" + page + ",completeUrl=" + originVdnUrl);
        // 后续登陆页时设置初始化页面
        VerificationInjection.getInstance().getVerificationConfig().setOriginLoginVdnUrl(originVdnUrl);
        String newUrl = VerificationUtil.getNewUrl(page.getUri(), "https://portal.example/app/verification.html");
        Log.logger().debug("patch newUrl=" + newUrl);
        PageUri uri = PageUri.create(newUrl);
        // The origin info is set to the new URL before the URI is swapped, so both end up
        // referring to the verification page.
        page.getUri().setOriginPageInfo(newUrl);
        page.getUri().set(uri);
        // Jumping straight to the launcher stage hands the rewritten page to a launcher. Returning
        // true reports that the patch was applied.
        page.moveToStage(Stage.LAUNCHER);
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
