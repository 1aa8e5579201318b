/*
 * Checks whether the UnionPay app is installed and launches a UnionPay payment through
 * UPPayAssistEx. The install check asks the PackageManager for the package "com.unionpay" and
 * treats any failure of that lookup as "not installed".
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin.impl;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdarix.uhome.uplus.plugin.upunionpayplugin.log.UpUnionPayPluginLog;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.provider.UnionPayProvider;
import com.unionpay.UPPayAssistEx;

public class UnionPayProviderImpl implements UnionPayProvider {

    @Override
    public void startUnionPay(Activity activity, String tn, String env) {
        // The transaction number and environment are passed to UPPayAssistEx.startPay exactly as
        // the caller gave them.
        UPPayAssistEx.startPay(activity, null, null, tn, env);
    }

    @Override
    public boolean checkUnionPayInstall(Activity activity) {

        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = activity.getApplicationContext().getPackageManager();
            // When the package is absent, getPackageInfo throws NameNotFoundException; the catch
            // below leaves packageInfo null, so the method returns false instead of throwing.
            packageInfo = packageManager.getPackageInfo("com.unionpay",0);

            UpUnionPayPluginLog.logger().info("UnionPayProviderImpl getPackageInfo packageInfo = " + packageInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        }
        return true;
    }
}
