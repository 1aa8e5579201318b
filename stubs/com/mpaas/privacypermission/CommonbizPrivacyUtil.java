// Stand-in for mPaaS privacy-permission's CommonbizPrivacyUtil (not served): the terms dialog of
// the framework's own entry activity is due while the user has not agreed.
package com.mpaas.privacypermission;

import android.app.Activity;

import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;

class CommonbizPrivacyUtil {

    private CommonbizPrivacyUtil() {
    }

    static boolean shouldShowTermsOfServiceDialog(Activity activity) {
        return !QuinoxlessPrivacyUtil.isUserAgreed(activity);
    }
}
