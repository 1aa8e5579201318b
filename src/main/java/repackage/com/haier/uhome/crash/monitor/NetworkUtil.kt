/*
 * Reports whether the device currently has a connected default network.
 */
package repackage.com.haier.uhome.crash.monitor

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state of the device.
 */
object NetworkUtil {

    @Suppress("DEPRECATION")
    fun isAvailable(): Boolean {
        // Needs AppHolder.application to be set; a missing service or no active network gives
        // false.
        val cm = AppHolder.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }
}
