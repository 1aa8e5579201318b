/*
 * Tells a test build from others by reading one string from the app's manifest meta-data.
 */
package repackage.com.haier.uhome.crash.monitor

import android.app.Application
import android.content.pm.PackageManager

/**
 * Build flags of the app: a test build names "test" in the manifest meta-data
 * ZONE_APPLICATION_PACKAGE_PURPOSE (as the start-up code reads it).
 */
object AppFlags {

    /**
     * Missing package info, absent meta-data or key, or any thrown error all give false; only the
     * exact value "test" gives true.
     */
    fun isTestBuild(application: Application): Boolean = runCatching {
        application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("ZONE_APPLICATION_PACKAGE_PURPOSE") == "test"
    }.getOrDefault(false)
}
