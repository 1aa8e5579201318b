/*
 * Reports whether the user domain says a user is logged in. checkLogin uses that check to either
 * report success right away or open the user-center page first. When that page returns, it reads
 * the login state again and tells an optional callback whether the user is now logged in.
 */
package com.galdarix.uhome.sybird.login;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.vdn.VirtualDomain;

public class AuthHelper {
    private final static String URL_USER_CENTER = "mpaas://usercenter";
    private final static String LOGIN_RESULT = "loginByH5";

    /**
     * Returns false without touching the user domain while injection is uninitialized, so early
     * callers get a plain not-logged-in answer.
     */
    public static boolean isLogin() {
        if (!UpUserDomainInjection.isInitialized())
        {
            return false;
        }

        UpUserDomain user = UpUserDomainInjection.provideUserDomain();

        if (UpUserLoginState.LOGGED_IN ==  user.getLoginState()) {
            return true;
        }
        return false;
    }

    public static void checkLogin(final AuthCallback callback) {
        if (isLogin()) {
            if (callback != null) {
                callback.onResult(AuthResult.RET_SUCCESS);
            }
        } else {
            // The data handed back by the page is ignored; only a fresh read of the login state
            // decides the result, so a login finished on that page counts.
            VirtualDomain.getInstance().goToPageForResult(URL_USER_CENTER, data -> {
                if (isLogin()) {
                    if (callback != null) {
                        callback.onResult(AuthResult.RET_SUCCESS);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(AuthResult.RET_FAIL);
                    }
                }
            });
        }
    }

    public enum AuthResult {
        RET_SUCCESS,
        RET_FAIL
    }

    public interface AuthCallback {
        void onResult(AuthResult result);
    }
}
