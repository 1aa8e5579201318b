/*
 * Contract for exchanging a one-key login token for account data, reported asynchronously through
 * a VerificationCallback.
 */
package com.galdarix.uhome.uplus.upverification.business;

import com.galdarix.uhome.uplus.upverification.callback.VerificationCallback;

/**
 * 一键登录
 */

public interface OneKeyLogin {
    void operate(String loginToken, VerificationCallback callback);
}
