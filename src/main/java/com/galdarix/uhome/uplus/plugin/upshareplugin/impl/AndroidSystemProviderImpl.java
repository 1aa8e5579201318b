/*
 * Answers platform queries for the share plugin: whether an app package is installed, a
 * not-installed notice, and whether a file exists.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.impl;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.uplus.plugin.upshareplugin.R;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.AndroidSystemProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.MToast;

import java.io.File;

public class AndroidSystemProviderImpl implements AndroidSystemProvider {

    @Override
    public boolean checkQQInstalled(final Activity activity) {
        try {
            // getPackageInfo throws when the package is absent, so reaching the next line means it
            // is installed; any exception is logged and gives false.
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (Exception e) {
            Log.logger().error("checkQQInstalled exception", e);
        }
        return false;
    }

    @Override
    public void showUninstall(Context context) {
        // Builds an MToast from the not-installed string resource and does not keep it.
        new MToast(context, R.string.plugin_share_uninstall_app);
    }

    @Override
    public boolean exists(File file) {
        return file.exists();
    }
}
