/*
 * Maps one fixed system URL to the system's app-details settings screen for this app. The page
 * argument is ignored, and starting the Activity is left to VdnHelper.
 */
package com.galdarix.uhome.vdn.launcher.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the app's details page in the system settings. Handles "system://setting/appDetails".
 */
public class AppDetailsSettingLauncher implements PageLauncher {

    /**
     * Built per instance through an anonymous HashMap subclass initializer. The key is the scheme
     * and the list holds the full URLs this launcher handles.
     */
    private Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {
        {
            put("system", VdnHelper.asList("system://setting/appDetails"));
        }
    };

    @Override
    public Map<String, List<String>> getHandledPaths() {
        // Returns the field itself, so changes made by callers alter what this launcher reports.
        return handledPaths;
    }

    @Override
    public void launchPage(Context context, Page page)
            throws PageNotFoundException {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI with the app's package name and no fragment, so the settings
        // screen opens for this app.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        VdnHelper.startActivity(context, intent);
    }

}
