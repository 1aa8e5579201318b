// Stand-in for JCore, the base of the JPush Android SDK (cn.jiguang, not served; see
// cn.jpush.android.api.JPushCloud). The user's consent to data collection: without it
// JPushInterface.init does not register.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static volatile boolean auth;

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean granted) {
        auth = granted;
    }

    public static boolean isAuth() {
        return auth;
    }
}
