/*
 * Installs xCrash handlers and adds extra data to each crash log it writes. init hands xCrash
 * three callbacks: Java crashes get extra info appended and, if privacy consent was given, an
 * upload; native crashes only get the appended info; ANRs are only logged. pushCrashInfo builds
 * the appended block and, for suspected out-of-memory crashes, first adds memory figures and asks
 * a bound service, or else a provider, to collect logcat into the same file.
 * AppHolder.setApplication must have run before init, since init reads application and logDir.
 */
package repackage.com.haier.uhome.crash.monitor

import android.os.Build
import android.os.Process
import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import java.io.File
import java.io.FileOutputStream
import xcrash.ICrashCallback
import xcrash.TombstoneParser
import xcrash.XCrash

object CrashTracker {

    private const val TAG = "XCrashTracker"

    val instance get() = this

    fun init() {
        // On Android 11 (API 30) and above both report directories are created before xCrash
        // starts; below that level nothing is created here.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            Logger.debug(TAG, "XCrashTracker create save report directory first.")
            //先创建 崩溃以及ANR日志保存路径
            ensureDirectory(File(AppHolder.logDir, "upcrashreport"))
            ensureDirectory(File(AppHolder.logDir, "exceptionreport"))
        }
        // xCrash writes its logs under the same upcrashreport directory created above.
        XCrash.init(AppHolder.application, XCrash.InitParameters()
                //设置java是否再次抛出异常给系统
                .setJavaRethrow(true)
                //设置java生成日志文件最大个数
                .setJavaLogCountMax(20)
                //设置java是否捕获所有线程
                .setJavaDumpAllThreads(false)
                .setJavaCallback(javaCrashCallback)
                //设置native是否再次抛出异常给系统
                .setNativeRethrow(true)
                //设置native生成日志文件个数
                .setNativeLogCountMax(20)
                //设置native是否捕获所有线程
                .setNativeDumpAllThreads(true)
                .setNativeCallback(nativeCrashCallback)
                //设置Anr错误是否再次抛出异常给系统
                .setAnrRethrow(true)
                //设置anr生成日志文件最大个数
                .setAnrLogCountMax(5)
                .setAnrCallback(anrCallback)
                //设置日志保存路径
                .setLogDir(File(AppHolder.logDir, "upcrashreport").absolutePath))
    }

    /**
     * Creates the directory tree only when it is missing and logs whether mkdirs succeeded; errors
     * are logged and swallowed so init still goes on to start xCrash.
     */
    private fun ensureDirectory(file: File) {
        try {
            if (!file.exists()) {
                val result = file.mkdirs()
                Logger.info(TAG, "create save dir " + if (result) "success" else "failure")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "create save dir error", e)
        }
    }

    /**
     * The callbacks are properties of the object, so they already exist when init hands them to
     * xCrash.
     */
    private val javaCrashCallback = object : ICrashCallback {

        override fun onCrash(logPath: String?, emergency: String?) {
            val processName = AppIdHelper.getCurrentProcessName(AppHolder.application)
            Logger.debug(TAG, "crash process: $processName, onJavaCrash: $logPath, $emergency")
            try {
                if (logPath != null) {
                    val inService = AppIdHelper.isInService(processName)
                    // Info is appended before the upload so the uploaded file already contains it;
                    // the OOM check decides whether memory data is gathered.
                    pushCrashInfo("java", logPath, isJavaOOMError(logPath), inService)
                    // In the service process consent comes from UpCrashManager.builder; in any
                    // other process it comes from the stored privacyAgree preference.
                    val agreePrivacy = if (inService) {
                        UpCrashManager.builder.isPrivacyAgree
                    } else {
                        CrashPrefs.instance.getConfigBoolean("privacyAgree")
                    }
                    if (agreePrivacy) {
                        Logger.warn(TAG, "onJavaCrash: 同意了隐私协议，可上传闪退报告。")
                        CrashUploader(3, 3, 3).uploadCrashLog(logPath, inService)
                    } else {
                        Logger.warn(TAG, "onJavaCrash: 未同意隐私协议前发生了闪退，不上传闪退报告。")
                    }
                }
            } catch (throwable: Throwable) {
                // Any failure, including one during the upload, is logged and swallowed so the
                // crash callback itself does not throw.
                Logger.error(TAG, "javaCrashCallback happen error.", throwable)
            }
        }
    }

    /**
     * Native crashes only get the appended info; nothing here uploads them.
     */
    private val nativeCrashCallback = object : ICrashCallback {
        override fun onCrash(logPath: String?, emergency: String?) {
            val processName = AppIdHelper.getCurrentProcessName(AppHolder.application)
            Logger.debug(TAG, "crash process: $processName, onNativeCrash: $logPath, $emergency")
            try {
                if (logPath != null) {
                    //去保存自身的信息
                    pushCrashInfo("native", logPath, isNativeOOMError(logPath), AppIdHelper.isInService(processName))
                }
            } catch (throwable: Throwable) {
                Logger.error(TAG, "nativeCrashCallback happen error.", throwable)
            }

        }
    }

    /**
     * ANR reports are only logged; nothing is appended or uploaded.
     */
    private val anrCallback = object : ICrashCallback {
        override fun onCrash(logPath: String?, emergency: String?) {
            Logger.debug(TAG, "onAnr: $logPath, $emergency")
        }
    }

    /**
     * Opens the log in append mode so the content xCrash wrote is kept, and use closes the writer
     * even if a write throws. Memory data comes first, then the app, device, user and page block,
     * then the crash type and process flag.
     */
    private fun pushCrashInfo(crashType: String, logPath: String, needCollectMemInfo: Boolean, inService: Boolean) {
        //在崩溃日志末尾追加自定义的崩溃信息
        try {
            FileOutputStream(File(logPath), true).writer().buffered().use { writer ->
                if (needCollectMemInfo) {
                    //先将内存基本信息保存进去
                    writer.write(AppInfo.getMemorySummary())
                    writer.write(AppInfo.getMemoryDetail())
                    //直接尝试一次
                    AppHolder.crashClient.providerClient.connect()
                    //非服务进程时等待服务连接，最多3秒
                    if (!AppIdHelper.isServiceProcess()) {
                        AppHolder.crashClient.crashServiceClient.serviceConnector.waitForConnect(3000)
                    }
                    //采集日志这是一个同步的任务，直接运行
                    var result = AppHolder.crashClient.crashServiceClient.serviceConnector.getService()?.execute(Process.myPid(), logPath)
                    Logger.debug(TAG, "onCrash: service collect logcat $result")
                    // The provider is tried only when the service gave no usable result: a service
                    // result of 0 stops here, while null (for example, no service after the wait)
                    // or any other code falls through to the provider.
                    if (result == null || result != 0) {
                        result = AppHolder.crashClient.providerClient.getProviderService()?.execute(Process.myPid(), logPath)
                        Logger.debug(TAG, "onCrash: provider collect logcat $result")
                    }
                }
                val crashInfo = "\nAcme custom crash info: \n" +
                        AppInfo.getAppInfo() +
                        AppInfo.getDeviceInfo() +
                        AppInfo.getUserInfo() +
                        AppInfo.getPageInfo()
                writer.write(crashInfo)
                //直接写入当前的信息
                writer.write(AppInfo.getCrashInfo(crashType, inService))
            }
        } catch (throwable: Throwable) {
            // Failures are logged so a broken append never escapes into the crash callback.
            Logger.errorFormat(TAG, "pushCrashInfo: ", throwable)
        }
    }

    /**
     * 判断是否是java 内存溢出
     */
    private fun isJavaOOMError(logPath: String): Boolean {

        // Parses the xCrash log into sections and checks only the java stacktrace section; a
        // missing section or a parse error gives false, so no memory data is gathered. For
        // example, a stacktrace containing java.lang.OutOfMemoryError: Failed to allocate gives
        // true.
        return try {
            val parsedMap = TombstoneParser.parse(logPath)
            //取出java堆栈信息
            val ordHead = parsedMap?.get("java stacktrace")
            ordHead != null && ordHead.contains("java.lang.OutOfMemoryError")
        } catch (throwable: Throwable) {
            Logger.errorFormat(TAG, "isJavaOOMError: ", throwable)
            false
        }
    }

    /**
     * 如果是内存溢出导致的崩溃
     * 因为native的溢出，会有当前vm的溢出错误，比如
     * java.lang.OutOfMemoryError: pthread_create (1040KB stack) failed: Try again
     * 所以这里我们检测的是 是否有关键字java.lang.OutOfMemoryError或OOM
     */
    private fun isNativeOOMError(logPath: String): Boolean {
        return try {
            //在tombstone中，有一个摘要错误信息Abort message，需要过滤一遍。
            val parsedMap = TombstoneParser.parse(logPath)
            val abortMsg = parsedMap?.get("Abort message")
            //可能包含java的内存溢出错误
            val nativeOOMInJava = abortMsg != null && abortMsg.contains("java.lang.OutOfMemoryError")
            //可能包含native中的OOM字符串
            val nativeOOMInNative = abortMsg != null && abortMsg.contains("OOM")
            //从memory near中取出然后去掉换行
            val fatalParsedMap = TombstoneParser.parse(logPath)
            // Newlines are removed so a keyword broken across lines of the memory dump can still
            // match.
            val fatalExceptionHead = fatalParsedMap?.get("memory near")?.replace("\n", "")
            //包含java的内存溢出错误
            val fatalOOMInJava = fatalExceptionHead != null && fatalExceptionHead.contains("java.lang.OutOfMemoryError")
            //包含native中的OOM字符串
            val fatalOOMInNative = fatalExceptionHead != null && fatalExceptionHead.contains("OOM")
            // Any one of the four matches is enough; the OOM test is case-sensitive, so a
            // lowercase oom does not count.
            nativeOOMInJava || nativeOOMInNative || fatalOOMInJava || fatalOOMInNative
        } catch (throwable: Throwable) {
            Logger.errorFormat(TAG, "isNativeOOMError: ", throwable)
            false
        }
    }
}
