/*
 * Single-method callback that PrivacyManager invokes after the user accepts the privacy policy.
 */
package com.galdarix.uhome.upprivacy.privacy;

public interface PrivacyCallBack {
    /**
     * 同意政策后回调
     */
    void notifyUserAgreePrivacy();
}
