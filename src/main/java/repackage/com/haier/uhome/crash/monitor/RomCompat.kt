/*
 * Reports the maker and the display build id; null build fields become empty strings.
 */
package repackage.com.haier.uhome.crash.monitor

import android.os.Build

/**
 * ROM of the device: maker and build display id.
 */
object RomCompat {

    data class Rom(val name: String, val version: String)

    fun getRom(): Rom = Rom(Build.MANUFACTURER ?: "", Build.DISPLAY ?: "")
}
