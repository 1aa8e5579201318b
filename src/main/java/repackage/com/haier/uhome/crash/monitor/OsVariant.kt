/*
 * Detects the OS variant by reflection; a missing class or method, or any other failure, gives
 * false.
 */
package repackage.com.haier.uhome.crash.monitor

/**
 * Whether the device runs the Android variant OS (HarmonyOS), which reports osType "3".
 */
object OsVariant {

    fun isVariantOs(): Boolean = runCatching {
        Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand").invoke(null) == "harmony"
    }.getOrDefault(false)
}
