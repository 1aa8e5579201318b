/*
 * Compresses a crash log into a zip under the log directory's "upcrashreport" folder, gathers
 * device, app and user fields into a parameter map, and posts both as a multipart upload to a base
 * URL chosen by region. uploadCrashLog drives the chain: it records the crash time, then an
 * Observable drops blank paths and missing files, zips the log, builds the request pair, and in
 * its subscriber blocks on a coroutine that performs the upload. Only when the HTTP call succeeds
 * and isRespOk accepts the body are the log and its sibling zip deleted, with each name recorded
 * in CrashPrefs before deletion.
 */
package repackage.com.haier.uhome.crash.monitor

import android.annotation.SuppressLint
import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import xcrash.CrashProxy
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Timeouts are in seconds; createClient applies them to every client it builds.
 */
class CrashUploader(
    private val readTimeout: Long, private val writeTimeout: Long,
    private val connectTimeout: Long
) {

    /**
     * Computed on first access. Region "China" and "SoutheastAsia" each choose between two hosts
     * by whether productFlavors equals "shengchan", and any other region throws a
     * RuntimeException.
     */
    private val baseUrl: String by lazy {
        when (UpCrashManager.builder.logRegion) {
            "China" -> {
                when (UpCrashManager.builder.productFlavors) {
                    "shengchan" -> "https://upload.example/"
                    else -> "https://upload-test.example/"
                }
            }

            "SoutheastAsia" -> {
                when (UpCrashManager.builder.productFlavors) {
                    "shengchan" -> "https://upload.example/"
                    else -> "https://upload-test.example/"
                }
            }

            else -> throw RuntimeException("Backend base url error!")
        }
    }

    /**
     * Starts from the factory's client with its interceptors and builds a derived client with
     * connection-failure retries off and this instance's timeouts; newBuilder leaves the source
     * client unchanged.
     */
    private fun createClient(): OkHttpClient {
        val client = RetrofitFactory.instance.withInterceptors()
        val builder = client.newBuilder()

        builder.retryOnConnectionFailure(false)
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
        builder.readTimeout(readTimeout, TimeUnit.SECONDS)
        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS)
        return builder.build()
    }

    /**
     * The Disposable returned by subscribe is dropped, hence the suppressed CheckResult lint.
     */
    @SuppressLint("CheckResult")
    fun uploadCrashLog(logPath: String, useBuilder: Boolean) {
        // Timestamp with milliseconds and a numeric zone offset; Locale.US keeps the digits and
        // text unlocalized.
        val format = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US
        )
        val date = Date()
        val crashTime = format.format(date)

        // Stored before any filtering, so the time is saved even when the path is blank or the
        // file is missing and nothing is uploaded.
        CrashPrefs.instance.setCrashTime(crashTime)
        // With no subscribeOn, the whole chain, including the blocking upload in the subscriber,
        // runs synchronously on the calling thread.
        Observable.just(logPath)
            .filter { logPath.isNotBlank() }
            .map { File(logPath) }
            .filter { it.exists() }
            .map {
                // The zip takes the log's base name, so "abc.log" gives "upcrashreport/abc.zip".
                // createNewFile returns false when the zip already exists, so an existing zip is
                // reused without zipping again; an IOException here goes to the error callback.
                val zipFile = File(
                    File(AppHolder.instance.logDir, "upcrashreport"),
                    it.nameWithoutExtension + ".zip"
                )
                if (zipFile.createNewFile()) {
                    FileZipper.zip(it, zipFile)
                }
                zipFile
            }
            .filter { it.exists() }
            .map {
                val phoneInfo = PhoneInfo()

                // When useBuilder is true, builder values are used, otherwise values saved in
                // CrashPrefs. An empty or missing clientId becomes "UUID" plus 32 uppercase hex
                // digits of a random UUID, generated anew on each call.
                var clientId =
                    if (useBuilder) UpCrashManager.builder.clientId else CrashPrefs.instance.getConfigString("clientId")
                if (clientId.isNullOrEmpty()) {
                    clientId =
                        "UUID${UUID.randomUUID().toString().uppercase(Locale.US).replace("-", "")}"
                }
                val userId =
                    if (useBuilder) UpCrashManager.builder.userId else CrashPrefs.instance.getConfigString(
                        "userId"
                    ) ?: ""
                val userArea =
                    if (useBuilder) UpCrashManager.builder.userArea else CrashPrefs.instance.getConfigString(
                        "userArea"
                    ) ?: ""
                val appChannel =
                    if (useBuilder) UpCrashManager.builder.appChannel else CrashPrefs.instance.getConfigString(
                        "appChannel"
                    ) ?: ""
                val userAreaCode =
                    if (useBuilder) UpCrashManager.builder.userAreaCode else CrashPrefs.instance.getConfigString(
                        "userAreaCode"
                    ) ?: ""
                val grayMode =
                    if (useBuilder) UpCrashManager.builder.grayMode else CrashPrefs.instance.getConfigBoolean(
                        "grayMode"
                    )

                // The foreground, gray-mode and emulator flags are all sent as the strings "1" or
                // "0".
                val isForeground =
                    if (CrashProxy.isForeground()) "1" else "0"
                // Of the parameters, only userArea is base64-encoded, through AppHolder.
                val params = mapOf(
                    Pair("clientId", clientId),
                    Pair("userId", userId),
                    Pair("appVersion", AppInfo.info.appVersion()),
                    Pair("appId", UpCrashManager.builder.appId),
                    Pair("osType", phoneInfo.os),
                    Pair("osVersion", phoneInfo.osVersion),
                    Pair("phoneBrand", phoneInfo.brand),
                    Pair("phoneModel", phoneInfo.product),
                    Pair("romInfo", phoneInfo.rom),
                    Pair("cpuArch", phoneInfo.abi),
                    Pair("userArea", AppHolder.instance.base64Encode(userArea)),
                    Pair("buildVersion", AppInfo.info.buildVersion()),
                    Pair("downloadChannel", appChannel),
                    Pair("foregroundStatus", isForeground),
                    Pair("logAreaSource", UpCrashManager.builder.logRegion),
                    Pair("userAreaCode", userAreaCode),
                    Pair("releaseType", UpCrashManager.builder.productFlavors),
                    Pair("upmAppId", UpCrashManager.builder.upmAppID),
                    Pair("runMode", if (grayMode) "1" else "0"),
                    Pair("isEmulator", if (!AppInfo.info.isEmulator()) "0" else "1")
                )

                // The zip is sent as the form part "filename", under its own file name, with the
                // multipart/form-data type.
                val file = MultipartBody.Part.createFormData(
                    "filename",
                    it.name,
                    it.asRequestBody(MediaTypes.multipartFormType)
                )
                Pair(params as Map<String, String>, file)
            }
            .subscribe({
                val thread = Thread.currentThread()
                CtLog.log(
                    TAG,
                    "current thread: ${thread.name}, start upload crash file in java crash callback."
                )
                // runBlocking together with job.join keeps this subscriber, and so the caller,
                // waiting until the coroutine launched on GlobalScope has finished.
                runBlocking {
                    val parent = Thread.currentThread()
                    CtLog.log(TAG, "runBlocking thread: ${parent.name}")
                    val job = GlobalScope.launch {
                        val sub = Thread.currentThread()
                        CtLog.log(TAG, "GlobalScope launch thread: ${sub.name}")
                        RetrofitFactory.instance.createService(
                            baseUrl,
                            CrashReportApi::class.java,
                            createClient()
                        ).uploadCrashLog(it.first, it.second)
                            .subscribeOn(Schedulers.trampoline())
                            .observeOn(Schedulers.trampoline()) // stay on the coroutine's thread so the response is handled before job.join() returns
                            .subscribe({ item ->
                                CtLog.log(TAG, "subscribe thread: ${Thread.currentThread().name}, server response: $item")
                                // Deletion needs both a successful HTTP status and isRespOk
                                // accepting the body; in any other case the files stay on disk.
                                if (item.isSuccessful && isRespOk(item.body())) {
                                    CtLog.log(TAG, "upload success..")
                                    deleteCrashFiles(logPath)
                                } else {
                                    CtLog.log(TAG, "upload failure..")
                                }
                            }
                            ) { item ->
                                CtLog.log(TAG, "upload internal error", item)
                            }
                    }
                    job.join()
                }
            }
            ) {
                CtLog.log(TAG, "uploadAndDeleteCrashFile happen error.", it)
            }
    }

    /**
     * The second file is the log path with its last extension replaced by .zip, so "/x/abc.log"
     * gives "/x/abc.zip". A path with no dot keeps its full text, so "abc" gives "abc.zip".
     */
    private fun deleteCrashFiles(logPath: String) {
        val javaCrashFile = File(logPath)
        val nativeCrashFile = File(logPath.substringBeforeLast(".") + ".zip")

        val xCrashFileName = javaCrashFile.name
        val zipFileName = nativeCrashFile.name
        // Both names are marked uploaded before deleting, so if a delete fails, that name stays
        // recorded.
        CrashPrefs.instance.addUploaded(zipFileName)
        CrashPrefs.instance.addUploaded(xCrashFileName)

        deleteRecordedFile(javaCrashFile)
        deleteRecordedFile(nativeCrashFile)
    }

    private fun deleteRecordedFile(file: File) {
        // The uploaded record for this name is cleared only when the delete succeeds.
        val isDeleted = file.delete()
        if (isDeleted) {
            CrashPrefs.instance.removeUploaded(file.name)
        }
        CtLog.log(TAG, "clearRecordWhenSuccess: $file is delete $isDeleted")
    }

    companion object {
        private const val TAG = "XCrashTracker"
    }
}
