/*
 * Receives the one-key login outcome: onSuccess with the account data, onFail with the server's
 * code and info, onError for thrown exceptions.
 */
package com.galdarix.uhome.uplus.upverification.callback;

import com.galdarix.uhome.uplus.upverification.data.VerificationData;

/**
 * 一键登录结果
 */

public interface VerificationCallback {
    void onSuccess(VerificationData data);

    void onFail(String code, String info);

    void onError(Throwable e);
}
