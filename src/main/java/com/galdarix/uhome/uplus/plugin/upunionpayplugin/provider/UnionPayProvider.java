/*
 * Declares two UnionPay operations: launching a payment for a transaction number in an
 * environment, and checking that the UnionPay app is installed.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin.provider;

import android.app.Activity;

public interface UnionPayProvider {
    void startUnionPay(Activity activity, String tn, String env);
    boolean checkUnionPayInstall(Activity activity);
}
