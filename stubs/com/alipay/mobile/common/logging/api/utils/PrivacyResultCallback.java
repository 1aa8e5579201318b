// Stand-in for mPaaS logging's PrivacyResultCallback (not served): the answer to a privacy dialog.
package com.alipay.mobile.common.logging.api.utils;

public interface PrivacyResultCallback {

    void onResult(boolean agreed);
}
