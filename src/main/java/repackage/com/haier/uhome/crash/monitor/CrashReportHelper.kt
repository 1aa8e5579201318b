/*
 * Connects each app process to a crash-reporting service. initUpCrash runs on AppHolder's serial
 * executor and stores the application. In the main process only, it hands the service a live
 * delegate and registers for foreground and background changes. Config changes and exception
 * reports also go through that executor, so they run after an earlier initUpCrash. On a config
 * change in the main process, crash times are gathered from tombstone files, a stored crash time
 * and exception-report file names. They are reformatted, deduplicated and given to the log
 * uploader, and then the full configuration is pushed to the service.
 */
package repackage.com.haier.uhome.crash.monitor

import android.app.Application
import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import com.galdarix.uhome.crash.monitor.model.AppStatusService
import com.galdarix.uhome.uplog.UpLoggerInjection
import com.galdarix.uhome.uplog.core.callback.UpLoadCallback
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import xcrash.TombstoneManager
import xcrash.TombstoneParser
import xcrash.XCrash

object CrashReportHelper : AppStatusService.AppStatusListener {
    /**
     * Each getter reads UpCrashManager.builder at call time, so the service that receives this
     * delegate sees later builder changes rather than values fixed when it was handed over.
     */
    private val configProvider = object : CrashAppInfoDelegate.Stub() {
        override fun getAppId(): String {
            return UpCrashManager.builder.appId
        }

        override fun isPrivacyAgree(): Boolean {
            return UpCrashManager.builder.isPrivacyAgree
        }

        override fun getAppKey(): String {
            return UpCrashManager.builder.appKey
        }

        override fun getUpmAppID(): String {
            return UpCrashManager.builder.upmAppID
        }

        override fun getClientId(): String {
            return UpCrashManager.builder.clientId
        }

        override fun getUserId(): String {
            return UpCrashManager.builder.userId
        }

        override fun getUserAreaCode(): String {
            return UpCrashManager.builder.userAreaCode
        }

        override fun getAppChannel(): String {
            return UpCrashManager.builder.appChannel
        }

        override fun getLogRegion(): String {
            return UpCrashManager.builder.logRegion
        }

        override fun isGrayMode(): Boolean {
            return UpCrashManager.builder.grayMode
        }

        override fun getProductFlavors(): String {
            return UpCrashManager.builder.productFlavors
        }

        override fun getUserArea(): String {
            return UpCrashManager.builder.userArea
        }
    }

    /**
     * 上传与当前崩溃相关的日志
     */
    private fun uploadRelatedLogs() {
        // Any exception in the steps below abandons the whole upload and is only logged in
        // onFailure. This includes a crash time or file name that fails to parse.
        runCatching {
            val formatLogTime = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                Locale.US
            )

            val upLogFormat =
                SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSSSSSZ", Locale.US)

            // Crash times come from the Java and native tombstones directly in XCrash's log
            // directory; maxDepth 1 skips subfolders. Each time is read from the 'Crash time'
            // field and reformatted into the uploader's pattern. Tombstones without that field are
            // dropped, but an unparseable value makes parse throw.
            val timeList =
                File(XCrash.getLogDir()).walkTopDown()
                    .maxDepth(1)
                    .filter { TombstoneManager.isNativeCrash(it) || TombstoneManager.isJavaCrash(it) }
                    .map {
                        val info = TombstoneParser.parse(it)
                        val crashTime = info["Crash time"] as String? ?: ""
                        Logger.info("ConfigHelper", "callbackCrashTime2UpLog: $crashTime")
                        crashTime
                    }
                    .filter { it.isNotEmpty() }
                    .map { formatLogTime.parse(it) }
                    .filter { it != null }
                    .map { it as Date }
                    .map { upLogFormat.format(it) }.toMutableList()

            // Adds the crash time kept in CrashPrefs, converted the same way. It is cleared only
            // after it has been added, so if parsing throws, the stored value stays for the next
            // attempt.
            CrashPrefs.instance.getCrashTime()?.let {
                formatLogTime.parse(it)?.let { date -> upLogFormat.format(date) }
            }.let {
                it?.apply {
                    timeList.add(it)
                    CrashPrefs.instance.clearCrashTime()
                }
            }

            // Exception reports written under the log dir's exceptionreport folder supply further
            // times, taken from their file names by parseTimestamp.
            val exceptionTimeList = File(
                AppHolder.instance.logDir,
                "exceptionreport"
            ).walkTopDown().maxDepth(1).filter {
                TombstoneManager.isJavaCrash(it)
            }.map {
                parseTimestamp(it.name, upLogFormat).apply {
                    Logger.debug("ConfigHelper", "解析到异常时间为:${this}")
                }
            }.filter { it.isNotEmpty() }.toList()

            // A set removes duplicates, for example when the stored crash time equals one already
            // read from a tombstone.
            val tartgetTimeList = mutableSetOf<String>().apply {
                addAll(timeList)
                addAll(exceptionTimeList)
            }

            // The list may be empty when no crash files exist; it is still passed on, and the
            // callback only logs the outcome.
            UpLoggerInjection.uploadRelatedLogWhenCrash(tartgetTimeList.toList(),
                object : UpLoadCallback {
                    override fun onFailed(t: Throwable) {
                        Logger.error(
                            "ConfigHelper",
                            "上传用户日志失败. reason: ",
                            t
                        )
                    }

                    override fun onSuccess() {
                        Logger.debug("ConfigHelper", "上传用户日志成功.")
                    }

                    override fun onComplete() {
                    }

                    override fun progress(progress: Int) {
                    }
                })
        }.onFailure {
            Logger.error(
                "ConfigHelper",
                "callbackCrashTime2UpLog: ",
                it
            )
        }
    }

    /**
     * Runs asynchronously on the serial executor and never throws to the caller; failures are only
     * logged.
     */
    fun initUpCrash(application: Application) {
        AppHolder.instance.runOnSerialExecutor {
            runCatching {
                Logger.info(
                    "ConfigHelper",
                    "start UpCrash init，current process is [${application.processName()}], application: ${application}"
                )
                // The application must be stored first, because startAppStatusMonitoring reads it
                // back from AppHolder and the later steps run after it.
                AppHolder.instance.setApplication(application)
                RetrofitFactory.instance.initClient()
                // Only the main process tells the service it started and watches foreground state;
                // other processes just set up the client and the tracker.
                if (application.isMainProcess) {
                    notifyMainProcessStarted()
                    startAppStatusMonitoring()
                }
                CrashTracker.instance.init()
            }.onFailure {
                Logger.error(
                    "ConfigHelper",
                    "init error: ",
                    it
                )
            }
        }
    }

    fun onConfigChanged(isForeground: Boolean, shouldUpload: Boolean) {
        AppHolder.instance.runOnSerialExecutor {
            // 配置应通知到service
            when {
                // Only the main process acts on a config change; in any other process the call
                // does nothing.
                AppHolder.instance.application.isMainProcess -> {
                    UpCrashManager.builder.apply {
                        // Related logs are uploaded only when privacy has been agreed and the
                        // caller asks for upload. This happens before the service is reconfigured.
                        if (isPrivacyAgree and shouldUpload) {
                            uploadRelatedLogs()
                        }
                    }
                    AppHolder.instance.crashClient.service.run(object : ServiceCallback<ToolsInterface> {
                        override fun notify(service: ToolsInterface) {
                            Logger.info(
                                "ConfigHelper",
                                "onUpCrashConfigChanged: "
                            )
                            // Arguments are positional, so their order must match the configure
                            // declaration of ToolsInterface; each value is read from the builder
                            // when the service callback runs.
                            service.configure(
                                isForeground,
                                shouldUpload,
                                UpCrashManager.builder.clientId,
                                UpCrashManager.builder.userId,
                                UpCrashManager.builder.appChannel,
                                UpCrashManager.builder.appId,
                                UpCrashManager.builder.appKey,
                                UpCrashManager.builder.logRegion,
                                UpCrashManager.builder.productFlavors,
                                UpCrashManager.builder.userAreaCode,
                                UpCrashManager.builder.userArea,
                                UpCrashManager.builder.upmAppID,
                                UpCrashManager.builder.grayMode,
                                UpCrashManager.builder.isPrivacyAgree
                            )
                        }
                    })
                }
                else -> {
                }
            }
        }
    }

    /**
     * Queued on the serial executor, so reports are written one at a time in call order and after
     * an earlier initUpCrash has stored the application.
     */
    fun reportException(serial: String, tag: String, throwble: String?) {
        AppHolder.instance.runOnSerialExecutor {
            CrashReportWriter(AppHolder.instance.application).writeException(
                serial,
                tag,
                throwble
            )
        }
    }

    /**
     * Sent when the main process starts: it installs configProvider on the service first and then
     * asks the service to refresh.
     */
    private object MainProcessStartedNotifier :
        ServiceCallback<ToolsInterface> {
        override fun notify(service: ToolsInterface) {
            Logger.info(
                "ConfigHelper",
                "onMainProcessStarted: "
            )
            service.setAppInfoDelegate(configProvider)
            service.refresh()
        }
    }

    private fun notifyMainProcessStarted() {
        AppHolder.instance.crashClient.service.run(MainProcessStartedNotifier)
    }

    /**
     * Called by AppStatusService after registration in startAppStatusMonitoring; each transition
     * is forwarded as one service call through a stateless notifier object.
     */
    override fun notifyEnterForeground() {
        AppHolder.instance.crashClient.service.run(EnterForegroundNotifier)
    }

    override fun notifyEnterBackground() {
        AppHolder.instance.crashClient.service.run(EnterBackgroundNotifier)
    }

    /**
     * On the receiving side, ToolsBinder maps reset to TombstonePusher.onEnterForeground.
     */
    private object EnterForegroundNotifier : ServiceCallback<ToolsInterface> {
        override fun notify(service: ToolsInterface) {
            Logger.info(
                "ConfigHelper",
                "onEnterForeground: "
            )
            service.reset()
        }
    }

    /**
     * On the receiving side, ToolsBinder maps release to TombstonePusher.onEnterBackground.
     */
    private object EnterBackgroundNotifier : ServiceCallback<ToolsInterface> {
        override fun notify(service: ToolsInterface) {
            Logger.info(
                "ConfigHelper",
                "onEnterBackground: "
            )
            service.release()
        }
    }

    // 监听app前后台状态
    private fun startAppStatusMonitoring() {
        // onCreate with the application comes before addListener, so the status service is set up
        // before this object is registered.
        AppStatusService.getInstance().onCreate(AppHolder.instance.application)
        AppStatusService.getInstance().addListener(this)
    }

    private fun parseTimestamp(s: String, format: SimpleDateFormat): String {
        // Takes the text between the first and second underscore of the file name, divides it by
        // 1000 and uses the result as milliseconds. For example, "e_5000_x" gives 5000 / 1000 = 5,
        // formatted as Date(5). A non-numeric segment throws NumberFormatException.
        val time = (s.substringAfter("_").substringBefore("_").toLong() / 1000)
        return format.format(Date(time))
    }
}
