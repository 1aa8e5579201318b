package repackage.com.haier.uhome.crash.monitor

/**
 * App values the service side gets from the main process: the CrashAppInfoDelegate binder handed
 * to ToolsBinder becomes CrashInfoCollector's CrashInfoProvider. The delegate's method names are
 * those of the binder interface; CrashReportHelper fills them with the builder values below.
 */
object AppInfo {

    val delegate = Delegate()

    class Delegate {
        fun setAppInfoDelegate(delegate: CrashAppInfoDelegate) {
            CrashInfoCollector.setDelegate(RemoteInfoProvider(delegate))
        }
    }

    private class RemoteInfoProvider(private val remote: CrashAppInfoDelegate) : CrashInfoProvider {
        override fun productFlavors(): String = remote.appId2
        override fun logRegion(): String = remote.appName
        override fun isGrayMode(): Boolean = remote.isDebug
        override fun userArea(): String = remote.channel
        override fun userId(): String = remote.deviceId
        override fun appChannel(): String = remote.userId2
        override fun appKey(): String = remote.token
        override fun appId(): String = remote.packageName
        override fun isAgreePrivacy(): Boolean = remote.isForeground
        override fun clientId(): String = remote.version
        override fun upmAppID(): String = remote.buildNumber
        override fun userAreaCode(): String = remote.signature
        override fun asBinder() = remote.asBinder()
    }
}
