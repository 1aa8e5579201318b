/*
 * Checks whether the user is logged in and, if not, opens the user center page for a result. Both
 * paths report through AuthCallback. After the page returns, the outcome is read again from the
 * user domain's login state, not from the page's result object.
 */
package com.galdarix.uhome.uplus.loginpatch;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * 鉴权及登录帮助类。
 */

public class AuthHelper {

    private static final String URL_USER_CENTER = "mpaas://usercenter";
    private static final String LOGIN_RESULT = "loginByH5";

    public static void checkLogin(AuthCallback cb) {
        if (isLogin()) {
            // A null callback is allowed; the check and navigation still happen.
            if (null != cb) {
                cb.onResult(AuthResult.RET_SUCCESS);
            }
            return;
        }

        VirtualDomain.getInstance().goToPageForResult(URL_USER_CENTER, o -> {
            // The result object o is not read; success means the state reads logged in at the
            // moment the page returns.
            AuthResult ret = isLogin() ? AuthResult.RET_SUCCESS : AuthResult.RET_FAIL;
            if (null != cb) {
                cb.onResult(ret);
            }
        });
    }

    public static boolean isLogin() {
        // An uninitialized user domain counts as logged out instead of being queried.
        if (!UpUserDomainInjection.isInitialized()) {
            return false;
        }

        return UpUserLoginState.LOGGED_IN == UpUserDomainInjection.provideUserDomain().getLoginState();
    }

    public interface AuthCallback {
        void onResult(AuthResult result);
    }

    public enum AuthResult {
        RET_SUCCESS,
        RET_FAIL
    }
}
