/*
 * Builds the plain-text sections of a crash report. These cover device and build properties,
 * thread names from /proc, every Java thread's stack, running tasks, the current page, and a JSON
 * block of report dimensions. Most collectors wrap their work in runCatching, log failures through
 * CrashLog under TAG, and return a fixed fallback string, so one failing probe still leaves the
 * rest of the report. Identity and configuration values come from UpCrashManager.builder, which
 * updateBuilder replaces with a copy, or from PreferenceStore when collect is called with
 * fromBuilder false. DefaultCrashInfo asks the delegate set through setDelegate first and falls
 * back to builder fields.
 */
package repackage.com.haier.uhome.crash.monitor

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import com.galdarix.uhome.crash.monitor.model.AppStatusService
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import xcrash.CrashProxy

object CrashInfoCollector {

    private const val TAG = "CustomCrashInfo"

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    /**
     * Holds the optional provider that DefaultCrashInfo consults before the builder. It is written
     * only through setDelegate, on the serial executor.
     */
    private val delegateHolder = DelegateHolder<CrashInfoProvider>()

    val defaultInfo = DefaultCrashInfo()
    /**
     * Resolved on first use by versionCode or versionName. If getPackageInfo throws, Kotlin's lazy
     * stays uninitialized and tries again on the next access. The callers' runCatching turns that
     * failure into an empty string.
     */
    private val packageInfo by lazy {
        AppContextHolder.instance.application.packageManager.getPackageInfo(
            AppContextHolder.instance.application.packageName, 0
        )
    }

    fun clientIdInfo(): String {
        return runCatching {
            "ClientId=${UpCrashManager.builder.clientId}\n"
        }.onFailure {
            CrashLog.log(TAG, "clientId: ", it)
        }.getOrDefault("get client id error\n")
    }

    fun deviceInfo(): String {
        return runCatching {
            val builder = StringBuilder()
            val romInfo = RomCompat.getRom().toString()
            builder.append("RomInfo=").append(romInfo).append("\n")
            // Reads every declared field of Build by reflection with a null receiver, meaning as
            // statics. A field whose value is null is written as the text "null". Any field that
            // cannot be read this way throws, and then the whole section becomes the error string.
            val fields = Build::class.java.declaredFields
            for (field in fields) {
                // Needed so that non-public fields of Build can be read as well.
                field.isAccessible = true
                builder.append(field.name).append("=").append(field[null]?.toString())
                    .append("\n")
            }
            builder.append("UserAgent=").append(userAgent()).append("\n").toString()
        }.onFailure {
            CrashLog.log(TAG, "collectDeviceInfo: ", it)
        }.getOrDefault("collect device info error\n")
    }

    fun psThread(): String {
        return runCatching {
            val threadTasks = procTaskComms()
            // Refreshed before getInfo is read below, so the description comes after the thread
            // names have already been listed.
            SystemInfo.refresh()
            val sb = StringBuilder()
            sb.append("****************************\n").append("****************************\n")
            sb.append("/proc/self/task -- data size: ${threadTasks.size}\n")
                .append("/proc/self/task -- system info: ${SystemInfo.getInfo().description()}\n")
                .append(threadTasks.joinToString("\n")).append("\n").append("\n").toString()
        }.onFailure {
            CrashLog.log(TAG, "psThread: ", it)
        }.getOrDefault("ps thread error\n")
    }

    fun appBuild(): String {
        return runCatching {
            // Test builds report the builder's flavor directly. Other builds go through
            // defaultInfo, which prefers the delegate. For example, a debuggable app whose flavor
            // is "x" yields "debug-x". Any failure yields "".
            val flavor = if (AppFlags.isTestBuild(AppContextHolder.instance.application)) {
                UpCrashManager.builder.productFlavors
            } else {
                defaultInfo.productFlavors()
            }
            val debug = if (isDebug()) {
                "debug-"
            } else {
                "release-"
            }
            "$debug$flavor"
        }.onFailure {
            CrashLog.log(TAG, "appBuild: ", it)
        }.getOrDefault("")
    }

    /**
     * Each directory under /proc/self/task is one thread of this process, and its comm file holds
     * the thread name. listFiles returns null when the directory cannot be listed, and that gives
     * an empty list. An exception is logged and treated as an empty array.
     */
    fun procTaskComms(): List<String> {
        val tasks =
            runCatching { File("/proc/self/task").listFiles() }.getOrElse {
                CrashLog.warn(TAG, "/proc/self/task child files is empty")
                emptyArray()
            } ?: return emptyList()
        // An unreadable comm file becomes a message naming its path, so the list keeps one entry
        // per thread directory.
        return tasks.map { task ->
            runCatching { File(task, "comm").readText() }.getOrElse { "failed to read $task/comm" }
        }.map {
            // Removes the single trailing newline that comm contents end with. For example,
            // "main\n" becomes "main".
            if (it.endsWith("\n")) {
                it.substring(0, it.length - 1)
            } else it
        }
    }

    fun userAgent(): String {
        return runCatching {
            // A missing http.agent property is concatenated as "null". Any exception, such as from
            // WebSettings, returns "" without logging.
            System.getProperty("http.agent") + "-" + WebSettings.getDefaultUserAgent(
                AppContextHolder.instance.application
            )
        }.getOrDefault("")
    }

    fun osVersion(): String {
        return runCatching {
            "Android " + Build.VERSION.RELEASE
        }.onFailure {
            CrashLog.log(TAG, "osVersion: ", it)
        }.getOrDefault("Android x")
    }

    fun versionCode(): String {
        return runCatching {
            // From API 28, longVersionCode also carries versionCodeMajor in its high 32 bits.
            // Older releases only have the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                packageInfo.versionCode.toString()
            }
        }.onFailure {
            CrashLog.log(TAG, "appVersionCode: ", it)
        }.getOrDefault("")
    }

    fun versionName(): String {
        return runCatching {
            packageInfo.versionName ?: ""
        }.onFailure {
            CrashLog.log(TAG, "appVersionName: ", it)
        }.getOrDefault("")
    }

    fun isDebug(): Boolean {
        return runCatching {
            // True when the debuggable bit is set in the installed application's flags.
            AppContextHolder.instance.application.applicationInfo.flags.and(ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }.onFailure {
            CrashLog.log(TAG, "isDebug: ", it)
        }.getOrDefault(false)
    }

    fun isEmulator(): Boolean {
        return runCatching {
            // Checks build strings one after another, and the first match returns without querying
            // telephony or the CPU. Because && binds tighter than ||, the brand and device clause
            // matches only when both start with "generic".
            if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.lowercase(Locale.US).contains("vbox")
                || Build.FINGERPRINT.lowercase(Locale.US).contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
            ) {
                // runCatching is inline, so this return leaves isEmulator itself with true and
                // does not just end the lambda.
                return true
            }
            val telephonyManager =
                AppContextHolder.instance.application.getSystemService(Context.TELEPHONY_SERVICE)
                        as TelephonyManager
            // The operator name is lowercased first, so any casing of "android" counts.
            if (telephonyManager.networkOperatorName.lowercase(Locale.US) == "android") {
                return true
            }
            // The last and most expensive check, because it starts a process to read
            // /proc/cpuinfo.
            isIntelOrAmdCpu()
        }.onFailure {
            CrashLog.log(TAG, "isEmulator error: ", it)
        }.getOrDefault(false)
    }

    private fun isIntelOrAmdCpu(): Boolean {
        val cpuInfo = readCpuInfo()
        // readCpuInfo already lowercases its output, so these substring checks ignore case. A read
        // failure gives "" and therefore false.
        return cpuInfo.contains("intel") || cpuInfo.contains("amd")
    }

    /**
     * 读取cpu信息
     */
    private fun readCpuInfo(): String {
        return runCatching {
            val args = listOf("/system/bin/cat", "/proc/cpuinfo")
            val cmd = ProcessBuilder(args)
            val process = cmd.start()
            val sb = StringBuilder()
            val reader = BufferedReader(InputStreamReader(process.inputStream,
                StandardCharsets.UTF_8))
            // forEachLine strips line separators, so the lines run together in one string. That
            // still works for the substring checks in isIntelOrAmdCpu.
            reader.forEachLine {
                sb.append(it)
            }
            reader.close()
            sb.toString().lowercase(Locale.US)
        }.onFailure {
            CrashLog.log(TAG, "readCpuInfo() happen error.", it)
        }.getOrDefault("")
    }

    /**
     * 获取Activity跳转信息
     */
    fun pageUrl(): String {
        return runCatching {
            val service = AppStatusService.getInstance()
            val topActivity: Activity? = service.currentActivity
            CrashLog.log(TAG, "current Activity: $topActivity")
            // Page URLs are only present when the top activity's intent carries this bundle. If
            // there is no activity, no bundle or no key, each value prints as "null".
            val bundle: Bundle? = topActivity?.intent?.getBundleExtra("com.galdarix.uhome.vdn.KEY_VDN_BUNDLE")
            val realURL = bundle?.getString("KEY_PAGE_URL")
            val originURL = bundle?.getString("KEY_PAGE_ORIGIN_URL")
            val container = topActivity?.javaClass?.name ?: "null"
            StringBuilder()
                .append("PageInfo:\n")
                .append("container: $container\n")
                .append("realURL: ${realURL ?: "null"}\n")
                .append("originURL: ${originURL ?: "null"}\n")
                .append("\n")
                .toString()
        }.onFailure {
            CrashLog.log(TAG, "get page url error.", it)
        }.getOrDefault("get page url error.")
    }

    /**
     * 获取任务栈
     */
    fun topTaskInfo(): String {
        return runCatching {
            val am =
                AppContextHolder.instance.application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Asks for at most 128 tasks. On Android 5.0 and later this deprecated call returns
            // only the caller's own tasks. A null result adds no task lines.
            val appTasks = am.getRunningTasks(128)
            StringBuilder().apply {
                append("\n")
                append("TopTaskInfo:\n")
                appTasks?.forEachIndexed { index, appTask ->
                    append("Task $index: ")
                    append("${appTask}\n")
                }
                append("\n")
            }.toString()
        }.onFailure {
            CrashLog.log(TAG, "topTaskInfo: ", it)
        }.getOrDefault("top task info error\n")
    }

    /**
     * 获取所有线程堆栈信息
     */
    fun allThreadStack(): String {
        return runCatching {
            val builder = StringBuilder()
            builder.append("****************************\n")
                .append("****************************\n")
            // A snapshot of the live threads at this moment. Each thread is written as its name,
            // its id, one frame per line, then a "----" separator.
            val allStackTraces = Thread.getAllStackTraces()
            builder.append("current java thread count = ${allStackTraces.size}\n")
            for ((thread, stackTraceElements) in allStackTraces) {
                builder.append("${thread.name}, ${thread.id}: \n")
                for (stackTraceElement in stackTraceElements) {
                    builder.append("$stackTraceElement\n")
                }
                builder.append("----\n")
            }
            builder.append("****************************\n").append("****************************\n")
                .toString()
        }.onFailure {
            CrashLog.log(TAG, "getAllThreadStack: ", it)
        }.getOrDefault("\nget all thread stack error\n")
    }

    /** The collector and its upload config, as TombstonePusher and StartupInfo name them. */
    val collector get() = this

    /**
     * Builds a new UploadConfig from the current builder on every access, so it reflects the
     * latest updateBuilder call.
     */
    val config get() = UploadConfig(UpCrashManager.builder)

    /**
     * appVersion, buildVersion, isAppForeground, reportTimestamp and serialize simply forward to
     * the methods of this object or to CrashProxy.
     */
    fun appVersion() = versionName()

    fun buildVersion() = versionCode()

    fun isAppForeground() = CrashProxy.isForeground()

    fun reportTimestamp() = currentTime()

    fun serialize(reportDimensions: ReportDimensions) = report(reportDimensions)

    /**
     * The delegate is stored asynchronously. Calls to DefaultCrashInfo made before the executor
     * runs this task still see the previous value.
     */
    fun setDelegate(infoProvider: CrashInfoProvider) {
        AppContextHolder.instance.runOnSerialExecutor {
            delegateHolder.set(infoProvider)
        }
    }

    fun updateBuilder(
        clientId: String?,
        userId: String?,
        appChannel: String?,
        defaultRegion: String?,
        productFlavors: String?,
        logRegion: String?,
        channel: String?,
        userLatitude: String?,
        userLongitude: String?,
        userArea: String?,
        isPrivacyAgree: Boolean,
        isGrayMode: Boolean,
    ) {
        // copy is given positional arguments, so they must follow the order of the builder's
        // constructor. Builder fields after the twelfth, such as appKey and userAreaCode, keep
        // their current values. Null strings become "", except that logRegion falls back to
        // "China" and channel to "shengchan".
        UpCrashManager.builder = UpCrashManager.builder.copy(
            clientId ?: "",
            userId ?: "",
            appChannel ?: "",
            defaultRegion ?: "",
            productFlavors ?: "",
            logRegion ?: "China",
            channel ?: "shengchan",
            userLatitude ?: "",
            userLongitude ?: "",
            userArea ?: "",
            isPrivacyAgree,
            isGrayMode,
        )
    }

    /**
     * With fromBuilder true, identity fields come from the live builder. With false, they come
     * from PreferenceStore, where missing strings become "" and mainProcess is set true. For
     * example, collect("java", false) reads the persisted clientId and reports mainProcess=true.
     */
    fun collect(crashType: String, fromBuilder: Boolean = true): String {
        // Taken once, so the report time comes before the slower version and build lookups below.
        val time = currentTime()
        val reportTime = ReportTime(time)
        val clientId = if (fromBuilder) {
            UpCrashManager.builder.clientId
        } else {
            PreferenceStore.instance.getConfigString("clientId") ?: ""
        }
        val userId = if (fromBuilder) {
            UpCrashManager.builder.userId
        } else {
            PreferenceStore.instance.getConfigString("userId") ?: ""
        }
        val userArea = if (fromBuilder) {
            UpCrashManager.builder.userArea
        } else {
            PreferenceStore.instance.getConfigString("userArea") ?: ""
        }
        val userAreaCode = if (fromBuilder) {
            UpCrashManager.builder.userAreaCode
        } else {
            PreferenceStore.instance.getConfigString("userAreaCode") ?: ""
        }
        val userInfo = UserInfo(
            clientId = clientId,
            userId = userId,
            userArea = userArea,
            userAreaCode = userAreaCode
        )
        val versionName = versionName()
        val versionCode = versionCode()
        val appBuild = appBuild()
        val appChannel = if (fromBuilder) {
            UpCrashManager.builder.appChannel
        } else {
            PreferenceStore.instance.getConfigString("appChannel") ?: ""
        }
        // Foreground state always comes from CrashProxy, whatever the value of fromBuilder.
        val isForeground = CrashProxy.isForeground()
        val grayMode = if (fromBuilder) {
            UpCrashManager.builder.grayMode
        } else {
            PreferenceStore.instance.getConfigBoolean("grayMode")
        }

        val appInfo = AppInfo2(
            versionName = versionName,
            versionCode = versionCode,
            buildInfo = appBuild,
            channel = appChannel,
            foreground = isForeground,
            grayMode = grayMode,
        )
        val crashTypeInfo = CrashInfo(
            crashType = crashType,
            mainProcess = !fromBuilder,
        )
        val reportDimensions = ReportDimensions(
            time = reportTime,
            userInfo = userInfo,
            appInfo = appInfo,
            crashInfo = crashTypeInfo,
        )
        return report(reportDimensions)
    }

    /**
     * Produces one line of the form CustomCrashInfoReportDimensions=<json>. If serialization
     * fails, the line carries "{}".
     */
    fun report(reportDimensions: ReportDimensions): String {
        return runCatching {
            val reportDimensionsString = GsonUtil.toJson(reportDimensions)
            "CustomCrashInfoReportDimensions=${reportDimensionsString}\n"
        }.onFailure {
            CrashLog.log(TAG, "reportDimensions: ", it)
        }.getOrDefault("CustomCrashInfoReportDimensions={}" + "\n")
    }

    /**
     * Serializes use of the shared dateFormat across threads. The format gives local time to the
     * second.
     */
    @Synchronized
    fun currentTime(): String {
        return dateFormat.format(Date())
    }

    /**
     * Each method returns the delegate's answer when a delegate is set, and otherwise the matching
     * field of UpCrashManager.builder. When the delegate throws, the error is logged and the
     * builder field is returned. getOrDefault reads that builder field on every call, even on
     * success.
     */
    class DefaultCrashInfo : CrashInfoProvider {

        override fun productFlavors(): String {
            return runCatching {
                delegateHolder.value?.productFlavors() ?: UpCrashManager.builder.productFlavors
            }.onFailure {
                CrashLog.log(TAG, "productFlavors: ", it)
            }.getOrDefault(UpCrashManager.builder.productFlavors)
        }

        override fun logRegion(): String {
            return runCatching {
                delegateHolder.value?.logRegion() ?: UpCrashManager.builder.logRegion
            }.onFailure {
                CrashLog.log(TAG, "logRegion: ", it)
            }.getOrDefault(UpCrashManager.builder.logRegion)
        }

        override fun isGrayMode(): Boolean {
            return runCatching {
                delegateHolder.value?.isGrayMode() ?: UpCrashManager.builder.grayMode
            }.onFailure {
                CrashLog.log(TAG, "isGrayMode: ", it)
            }.getOrDefault(UpCrashManager.builder.grayMode)
        }

        override fun userArea(): String {
            return runCatching {
                delegateHolder.value?.userArea() ?: UpCrashManager.builder.userArea
            }.onFailure {
                CrashLog.log(TAG, "userArea: ", it)
            }.getOrDefault(UpCrashManager.builder.userArea)
        }

        override fun userId(): String {
            return runCatching {
                delegateHolder.value?.userId() ?: UpCrashManager.builder.userId
            }.onFailure {
                CrashLog.log(TAG, "userId: ", it)
            }.getOrDefault(UpCrashManager.builder.userId)
        }

        override fun appChannel(): String {
            return runCatching {
                delegateHolder.value?.appChannel() ?: UpCrashManager.builder.appChannel
            }.onFailure {
                CrashLog.log(TAG, "appChannel: ", it)
            }.getOrDefault(UpCrashManager.builder.appChannel)
        }

        override fun appKey(): String {
            return runCatching {
                delegateHolder.value?.appKey() ?: UpCrashManager.builder.appKey
            }.onFailure {
                CrashLog.log(TAG, "appKey: ", it)
            }.getOrDefault(UpCrashManager.builder.appKey)
        }

        override fun appId(): String {
            return runCatching {
                delegateHolder.value?.appId() ?: UpCrashManager.builder.appId
            }.onFailure {
                CrashLog.log(TAG, "appId: ", it)
            }.getOrDefault(UpCrashManager.builder.appId)
        }

        override fun isAgreePrivacy(): Boolean {
            return runCatching {
                delegateHolder.value?.isAgreePrivacy() ?: UpCrashManager.builder.isPrivacyAgree
            }.onFailure {
                CrashLog.log(TAG, "isAgreePrivacy: ", it)
            }.getOrDefault(UpCrashManager.builder.isPrivacyAgree)
        }

        override fun clientId(): String {
            return runCatching {
                delegateHolder.value?.clientId() ?: UpCrashManager.builder.clientId
            }.onFailure {
                CrashLog.log(TAG, "clientId: ", it)
            }.getOrDefault(UpCrashManager.builder.clientId)
        }

        override fun upmAppID(): String {
            return runCatching {
                delegateHolder.value?.upmAppID() ?: UpCrashManager.builder.upmAppID
            }.onFailure {
                CrashLog.log(TAG, "upmAppID: ", it)
            }.getOrDefault(UpCrashManager.builder.upmAppID)
        }

        override fun userAreaCode(): String {
            return runCatching {
                delegateHolder.value?.userAreaCode() ?: UpCrashManager.builder.userAreaCode
            }.onFailure {
                CrashLog.log(TAG, "userAreaCode: ", it)
            }.getOrDefault(UpCrashManager.builder.userAreaCode)
        }

        /**
         * There is no binder behind this provider. Calling asBinder always throws
         * IllegalStateException with "Not support".
         */
        override fun asBinder(): IBinder {
            notSupported()
        }

        private fun notSupported(): Nothing = error("Not support")
    }
}
