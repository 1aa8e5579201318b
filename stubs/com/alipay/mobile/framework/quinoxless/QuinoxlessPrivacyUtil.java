// Stand-in for mPaaS's QuinoxlessPrivacyUtil (quinoxless framework, not served): the framework's own
// privacy-agreed flag (kept in the app's shared preferences) and the broadcast by which the app
// tells the framework that the user agreed, so that it starts (see QuinoxlessApplication).
package com.alipay.mobile.framework.quinoxless;

import android.content.Context;
import android.content.Intent;

public class QuinoxlessPrivacyUtil {

    public static final String ACTION_PRIVACY_AGREED = "com.mpaas.android.tos.PrivacyAgreed";
    private static final String PREFS = "mpaas_quinoxless_privacy";
    private static final String KEY_AGREED = "user_agreed";

    private QuinoxlessPrivacyUtil() {
    }

    public static boolean isUserAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setUserAgreedState(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).commit();
    }

    /** Records the agreement and announces it to the framework. */
    public static void sendPrivacyAgreedBroadcast(Context context) {
        setUserAgreedState(context, true);
        context.sendBroadcast(new Intent(ACTION_PRIVACY_AGREED).setPackage(context.getPackageName()));
    }
}
