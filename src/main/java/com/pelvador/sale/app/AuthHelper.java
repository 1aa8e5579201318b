/*
 * Bridges the live-sale SDK to the host app. Login state, token and profile come from the user
 * domain, and page jumps go through VirtualDomain. Every user read first goes through isLogin, and
 * gotoPro pairs a page jump with showing the float window on the main thread.
 */
package com.pelvador.sale.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.pelvador.sale.utils.MyActivityManager;
import com.pelvador.sale.utils.floatwindow.FloatWindowUtils;

/**
 * The live rooms' view of the app user (user domain) and their jumps to app pages (VDN).
 */
public class AuthHelper {

    private static final String URL_USER_CENTER = "mpaas://usercenter";

    public interface AuthCallback {
        void onResult(AuthResult result);
    }

    public enum AuthResult {
        RET_SUCCESS,
        RET_FAIL
    }

    public static boolean isLogin() {
        // isInitialized is checked first, so && stops before the user domain is requested when it
        // does not exist yet.
        return UpUserDomainInjection.isInitialized()
                && UpUserLoginState.LOGGED_IN == UpUserDomainInjection.provideUserDomain().getLoginState();
    }

    /**
     * Calls back at once when logged in; otherwise opens the user center and calls back when that
     * page returns.
     */
    public static void checkLogin(AuthCallback cb) {
        if (isLogin()) {
            if (cb != null) {
                cb.onResult(AuthResult.RET_SUCCESS);
            }
            return;
        }
        VirtualDomain.getInstance().goToPageForResult(URL_USER_CENTER, result -> {
            if (cb != null) {
                // The page's result is ignored and login is checked again, because coming back
                // does not by itself mean the user logged in. With a null callback the page still
                // opens.
                cb.onResult(isLogin() ? AuthResult.RET_SUCCESS : AuthResult.RET_FAIL);
            }
        });
    }

    /** The app user's access token, which the live server exchanges for its own; null when logged out. */
    public static String getAccessToken() {
        if (!isLogin()) {
            return null;
        }
        AuthData authData = UpUserDomainInjection.provideUserDomain().getAuthData();
        // A logged-in user with no auth data also yields null.
        return authData == null ? null : authData.getAccessToken();
    }

    /** The app user's profile, or null when logged out. */
    public static UserInfo getUser() {
        // A missing user object returns null before getInfo is reached.
        if (!isLogin() || UpUserDomainInjection.provideUserDomain().getUser() == null) {
            return null;
        }
        return UpUserDomainInjection.provideUserDomain().getUser().getInfo();
    }

    /**
     * Opens an app page (product, cart, prize, wallet, profile). When the room has handed its
     * player to the float window (it sets the close listener before or right after this call),
     * the player keeps playing in the float window over the page.
     */
    public static void gotoPro(String url) {
        VirtualDomain.getInstance().goToPage(url);
        // Posting defers the lookup to a later main-thread message. Work done after gotoPro in the
        // same message, such as setting the float window's close listener, is therefore in place
        // when it runs. With no current activity, no float window is shown.
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity current = MyActivityManager.getInstance().getCurrentActivity();
            if (current != null) {
                FloatWindowUtils.getInstance().showFloatWindow(current);
            }
        });
    }
}
