/*
 * A read-only source of crash-report values; extending IInterface adds asBinder, so the source can
 * travel as a binder. AppInfo's RemoteInfoProvider implements it by forwarding each call to the
 * delegate.
 */
package repackage.com.haier.uhome.crash.monitor

import android.os.IInterface

/**
 * The app values a crash report carries (what UpCrashManager.Builder holds), given by the main
 * process.
 */
interface CrashInfoProvider : IInterface {
    fun productFlavors(): String
    fun logRegion(): String
    fun isGrayMode(): Boolean
    fun userArea(): String
    fun userId(): String
    fun appChannel(): String
    fun appKey(): String
    fun appId(): String
    fun isAgreePrivacy(): Boolean
    fun clientId(): String
    fun upmAppID(): String
    fun userAreaCode(): String
}
