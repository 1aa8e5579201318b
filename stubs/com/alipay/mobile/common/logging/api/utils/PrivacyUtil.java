// Stand-in for mPaaS logging's PrivacyUtil (not served): the framework's privacy flag (the one of
// QuinoxlessPrivacyUtil) and the listener that shows the framework's privacy dialog. The app sets
// no listener, so the default one answers with the current flag.
package com.alipay.mobile.common.logging.api.utils;

import android.app.Activity;
import android.content.Context;

import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;

public class PrivacyUtil {

    public interface PrivacyListener {
        void showPrivacy(Activity activity, PrivacyResultCallback callback);
    }

    private static PrivacyListener privacyListener =
            (activity, callback) -> callback.onResult(QuinoxlessPrivacyUtil.isUserAgreed(activity));

    private PrivacyUtil() {
    }

    public static boolean isUserAgreed(Context context) {
        return QuinoxlessPrivacyUtil.isUserAgreed(context);
    }

    public static PrivacyListener getPrivacyListener() {
        return privacyListener;
    }
}
