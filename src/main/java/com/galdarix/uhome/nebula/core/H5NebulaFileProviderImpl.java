package com.galdarix.uhome.nebula.core;

import android.net.Uri;
import android.os.Build;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5NebulaFileProvider;
import com.alipay.mobile.nebula.util.H5Log;

import java.io.File;

public class H5NebulaFileProviderImpl implements H5NebulaFileProvider {

    private static final String TAG = "H5FileProviderImpl";

    @Override
    public Uri getUriForFile(File file) {
        try {
            return getUriForFileImpl(file);
        } catch (Exception e) {
            H5Log.e(TAG, e);
        }
        return null;
    }

    private static Uri getUriForFileImpl(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the app package name plus ".nebula.core.provider". It must match
            // the authority under which the provider is registered.
            return NebulaFileProvider.getUriForFile(LauncherApplicationAgent.getInstance().getApplicationContext(), LauncherApplicationAgent.getInstance().getPackageName() + ".nebula.core.provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
