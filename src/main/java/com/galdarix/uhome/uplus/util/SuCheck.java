/*
 * Reports whether an su binary exists in one of six fixed system directories, and keeps a one-way
 * "is_su_checked" flag in the MAIN preference bundle. isSuChecked and setSuChecked share that
 * flag; both go through UpPreference.getInstance, so UpPreference must be initialized first or
 * they throw IllegalStateException.
 */
package com.galdarix.uhome.uplus.util;

import java.io.File;

public class SuCheck {

    public static boolean isSuEnable() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        try {
            for (String path : paths) {
                // Stops at the first directory that holds su; an exception from any file check
                // ends the search and the method returns false.
                if (new File(path + "su").exists()) {
                    SuCheckLancet.logInfo("WelcomePresenter", "find su in : " + path);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSuChecked() {
        return UpPreference.getInstance(UpBundlePolicy.BUNDLE_MAIN).getBoolean("is_su_checked", false);
    }

    public static void setSuChecked() {
        UpPreference.getInstance(UpBundlePolicy.BUNDLE_MAIN).putBoolean("is_su_checked", true);
    }
}
