/*
 * Tells whether the running app's package name equals one fixed name, which decides the camera
 * route in UpAlbumModule.
 */
package com.galdarix.uhome.nebula.album;

import android.app.Activity;
import android.text.TextUtils;

public class UpAlumHelper {
    private static final String SEASIA_APP_PACKAGE = "com.galdarix.uhome.uplus.seasia";

    public static boolean isSeasiaApp(Activity activity){
        String appPackage = activity.getApplicationInfo().packageName;
        return TextUtils.equals(SEASIA_APP_PACKAGE,appPackage);
    }
}
