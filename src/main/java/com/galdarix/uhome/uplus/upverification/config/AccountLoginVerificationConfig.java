/*
 * Base for one-key login configurations that also offer an account-login fallback:
 * onAccountLoginClicked reports a trace event, then opens the login page through VirtualDomain
 * with two flags appended.
 */
package com.galdarix.uhome.uplus.upverification.config;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.upverification.VerificationInjection;
import com.galdarix.uhome.uplus.upverification.log.Log;
import com.galdarix.uhome.uplus.upverification.util.VerificationUtil;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * 应用三方登录配置
 */

public abstract class AccountLoginVerificationConfig extends VerificationConfig{

    public AccountLoginVerificationConfig(Context context) {
        super(context);
    }

    public void onAccountLoginClicked() {
        //添加埋点信息 点击手机账号登录事件上报
        VerificationUtil.upTrace(VerificationInjection.getInstance().getEventIdConfig().otherLoginMethodsClickedEventId());

        String url;
        if(TextUtils.isEmpty(getOriginLoginVdnUrl())
                || getLoginVdnUrl().equals(getOriginLoginVdnUrl())) {
            // Reads loginVdnUrl from the shared VerificationInjection config, not from this
            // instance.
            url = VerificationInjection.getInstance().getVerificationConfig().getLoginVdnUrl()
                    + "?upverificationNoNeedCheck=1&fromOneKeyLogin=1";
        } else {
            // The origin URL is treated as already carrying a query, so the flags are joined with
            // & instead of ?.
            url = getOriginLoginVdnUrl() + "&upverificationNoNeedCheck=1&fromOneKeyLogin=1";
        }
        Log.logger().debug("otherLoginMethodsClicked url=" + url);
        VirtualDomain.getInstance().goToPage(url);
    }
}
