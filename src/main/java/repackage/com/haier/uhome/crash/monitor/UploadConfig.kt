/*
 * Exposes the crash manager builder's settings under report field names; every property reads the
 * builder again on each access, so changes made to the builder after construction still show
 * through.
 */
package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.UpCrashManager

/**
 * The upload's view of UpCrashManager.Builder, under the names the report fields use.
 */
class UploadConfig(private val builder: UpCrashManager.Builder) {
    val clientId get() = builder.clientId
    val userId get() = builder.userId
    val appId get() = builder.appId
    val userArea get() = builder.userArea
    val userAreaCode get() = builder.userAreaCode
    val upmAppId get() = builder.upmAppID
    val downloadChannel get() = builder.appChannel
    val logAreaSource get() = builder.logRegion
    val releaseType get() = builder.productFlavors
    val runMode get() = builder.grayMode

    /** Phone details are reported only after the privacy agreement. */
    fun isPhoneInfoEnabled() = builder.isPrivacyAgree

    /**
     * Only that exact literal counts as release; any other flavor value gives false.
     */
    fun isRelease() = builder.productFlavors == "shengchan"
}
