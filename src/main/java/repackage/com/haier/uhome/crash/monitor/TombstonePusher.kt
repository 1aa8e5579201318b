/*
 * Collects crash tombstones, exception archives and startup records and uploads them to a backend
 * one task at a time. upload2Cloud first drops files already recorded as uploaded, then fills
 * taskQueue with startup, crash-report and exception-upload tasks, and starts a chain by setting
 * chainActive and calling uploadNextTask. Each task calls uploadNextTask again after success,
 * after its final failed attempt or after a build error; uploadNextTask polls the next task and
 * clears chainActive once the queue is empty. A retry pushes the task back to the head of the
 * queue and resumes the chain five seconds later on LoopThread's handler. The lifecycle hooks
 * record background time on the serial executor, so a startup record is saved when the app returns
 * after more than fifteen minutes away.
 */
package repackage.com.haier.uhome.crash.monitor

import com.google.gson.reflect.TypeToken
import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import xcrash.CrashProxy
import xcrash.TombstoneManager
import xcrash.TombstoneParser

object TombstonePusher {

    private const val TAG = "TombstonePusher"

    /**
     * Holds tombstone files and the zips made from them; names here are matched against
     * PreferenceStore's uploaded keys in upload2Cloud and cleanRecord.
     */
    private val upcrashDir: File by lazy { File(AppHolder.instance.logDir, "upcrashreport") }
    /**
     * Holds Java exception files and the zip packages that archiveExceptionFiles builds and
     * ExceptionUploadTask sends.
     */
    private val exceptionDir: File by lazy { File(AppHolder.instance.logDir, "exceptionreport") }
    /**
     * A deque, so retries can jump the line with offerFirst while new work goes to the back; it is
     * concurrent because io-thread callbacks, the serial executor and the handler all touch it.
     */
    private val taskQueue: ConcurrentLinkedDeque<Runnable> by lazy { ConcurrentLinkedDeque() }
    /**
     * Resolved on first use and then kept, so a later change to logAreaSource or releaseType does
     * not move uploads to another host; an area other than the two listed throws on access.
     */
    private val baseUrl: String by lazy {
        val area = CrashInfoCollector.collector.config.logAreaSource
        when (area) {
            "China" -> {
                // In both areas, any releaseType other than the one compared here selects the
                // staging host.
                if (CrashInfoCollector.collector.config.releaseType != "shengchan") "https://api-staging.example/"
                else "https://api.example/"
            }
            "SoutheastAsia" -> {
                if (CrashInfoCollector.collector.config.releaseType != "shengchan") "https://api-staging.example/"
                else "https://api.example/"
            }
            else -> throw RuntimeException("Backend base url error!")
        }
    }
    /**
     * Epoch milliseconds of the last move to background; 0 means none was recorded since start or
     * since clearBackgroundTime.
     */
    private val lastBackgroundTime = AtomicLong(0L)
    /**
     * True while a task chain runs; upload2Cloud checks it so that a second chain never starts,
     * and uploadNextTask clears it when it polls an empty queue.
     */
    private val chainActive = AtomicBoolean(false)

    /**
     * Runs on the serial executor, so it reads lastBackgroundTime only after any earlier
     * onEnterBackground or clearBackgroundTime write has been applied.
     */
    fun onEnterForeground() {
        AppHolder.instance.runOnSerialExecutor {
            val enterTime = System.currentTimeMillis()
            val lastLeaveTime = lastBackgroundTime.get()
            val range = enterTime - lastLeaveTime
            CrashLog.info(TAG, "onEnterForeground: $lastLeaveTime, $enterTime, $range")
            // With lastLeaveTime 0 the range is the full epoch time, so the first foreground
            // always saves mode 0; left at t, back at t+900001 saves mode 1, and back at t+900000
            // saves nothing.
            if (range > 15 * 60 * 1000) {
                saveStartupInfo(if (lastLeaveTime == 0L) 0 else 1)
            }
        }
    }

    /**
     * After this reset, the next foreground is treated as a fresh start and records startup mode
     * 0.
     */
    fun clearBackgroundTime() {
        AppHolder.instance.runOnSerialExecutor {
            lastBackgroundTime.set(0)
        }
    }

    fun onEnterBackground() {
        AppHolder.instance.runOnSerialExecutor {
            val currentTimeMillis = System.currentTimeMillis()
            lastBackgroundTime.set(currentTimeMillis)
            CrashLog.info(TAG, "onEnterBackground: $currentTimeMillis")
        }
    }

    /**
     * Posting to the serial executor keeps polls in order even when they are triggered from
     * io-thread callbacks or the delayed handler. chainActive mirrors whether a task was found, so
     * an empty poll ends the chain and lets the next upload2Cloud start a new one.
     */
    fun uploadNextTask() {
        AppHolder.instance.runOnSerialExecutor {
            CrashLog.info(TAG, "nextUploadTask: ${taskQueue.size}")
            val task = taskQueue.pollFirst()
            chainActive.set(task != null)
            task?.run()
        }
    }

    /**
     * The config update and the upload run as one step on the serial executor, so the upload reads
     * the new values; baseUrl is not recomputed if it was already resolved.
     */
    fun onUploadConfigChanged(
            uploadAppStart: Boolean, uploadCrash: Boolean,
            userId: String?, userArea: String?, clientId: String?,
            logAreaSource: String?, userAreaCode: String?, releaseType: String?,
            upmAppId: String?, appVersion: String?, buildVersion: String?,
            downloadChannel: String?,
            startupLimiter: Boolean, crashLimiter: Boolean
    ) {
        AppHolder.instance.runOnSerialExecutor {
            CrashInfoCollector.collector.updateBuilder(
                    userId, userArea, clientId,
                    logAreaSource, userAreaCode, releaseType,
                    upmAppId, appVersion, buildVersion,
                    downloadChannel,
                    startupLimiter, crashLimiter
            )
            CrashLog.info(TAG, "onUploadConfigChanged: ${UpCrashManager.builder}")
            upload2Cloud(uploadAppStart, uploadCrash)
        }
    }

    /**
     * Synchronized on the object, so two callers cannot interleave the cleanup and queueing steps
     * below.
     */
    @Synchronized
    fun upload2Cloud(uploadStartup: Boolean, uploadCrash: Boolean) {
        CrashLog.debug(TAG, "upload2Cloud: uploadStartup: $uploadStartup, uploadCrash: $uploadCrash .")
        runCatching {
            // Names recorded by BaseUploadTask.upload; a record is dropped only once its file is
            // gone, so a file whose delete fails keeps its record and is tried again on the next
            // call.
            val uploadedKeys = PreferenceStore.instance.getUploadedKeys()
            uploadedKeys.map { File(upcrashDir, it) }
                    .forEach {
                        if (it.exists()) {
                            val delete = it.delete()
                            CrashLog.info(TAG, "checkUploadedConfig: $it is delete $delete")
                            if (delete) {
                                PreferenceStore.instance.removeUploaded(it.name)
                            }
                        } else {
                            PreferenceStore.instance.removeUploaded(it.name)
                        }
                    }
            // Without network, stale records are still cleaned, but nothing is queued or started.
            if (!NetworkUtil.isAvailable()) {
                CrashLog.warn(TAG, "upload2Cloud: network is not available")
                return
            }
            // A running chain still owns the queued and in-flight files, so they are not queued again.
            if (chainActive.get()) {
                CrashLog.info(TAG, "upload2Cloud: upload chain still running")
                return
            }
            if (uploadStartup) {
                taskQueue.offerLast(AppStartupUploadTask())
            }
            if (uploadCrash) {
                // The same list read before the cleanup loop, so any name whose delete just failed
                // is still skipped and not sent again.
                val ignoreList = uploadedKeys
                // maxDepth(1) scans only the top level, and the crash filters keep only
                // tombstones. Each match is zipped beside itself, e.g. crash1.xcrash becomes
                // crash1.zip, and only zips that exist afterwards are queued.
                upcrashDir.walkTopDown().maxDepth(1)
                        .filter { TombstoneManager.isJavaCrash(it) || TombstoneManager.isNativeCrash(it) }
                        .filter { !ignoreList.contains(it.name) }
                        .map {
                            val zipFile = File(upcrashDir, "${it.nameWithoutExtension}.zip")
                            zipFile.createNewFile()
                            FileZipper.zip(it, zipFile)
                            zipFile
                        }
                        .filter { it.exists() }
                        .forEach {
                            taskQueue.offerLast(ExceptionReportTask(it))
                        }
                // Exception archives are handled only when crash upload is requested, and they
                // queue after the crash reports.
                archiveExceptionFiles(exceptionDir)
            }
        }.onFailure {
            // A failure is only logged; whatever was queued before it is still started by the step
            // below.
            CrashLog.info(TAG, "upload2Cloud: ", it)
        }
        // Runs after a failure, but not after an early return inside runCatching: it is inline,
        // so that return leaves upload2Cloud. Starts a chain only when none is running.
        if (chainActive.compareAndSet(false, true)) {
            uploadNextTask()
        }
    }

    /**
     * Called from upload2Cloud inside its synchronized block; it queues old packages again and
     * then packs any loose Java exception files into one new package.
     */
    fun archiveExceptionFiles(dir: File) {
        if (!dir.exists() || dir.list().isNullOrEmpty()) {
            CrashLog.warn(TAG, "$dir 下无异常文件，直接return.")
            return
        }
        // Sorted by name, which puts older packages first, because the names built below start
        // with a year-first timestamp.
        val zipList = dir.walkTopDown().maxDepth(1)
                .filter {
                    it.name.endsWith(".zip")
                }.filter {
                    it.exists()
                }
                .sortedBy {
                    it.name
                }.toMutableList()
        CrashLog.debug(TAG, "需要上传 ${zipList.size} 个异常文件压缩包.")
        // 保留最新20个，其余删除
        if (zipList.size > 20) {
            // Keeps the newest 20: with 25 zips, the first 5 by name are deleted. Any whose delete
            // fails stays on disk but is still dropped from this round's queue.
            val deleteZipList = zipList.subList(0, zipList.size - 20)
            deleteZipList.filter {
                it.delete()
            }.forEach {
                CrashLog.debug(TAG, "删除: ${it.name} 成功")
            }
            zipList.removeAll(deleteZipList)
        }
        //将最新20个压缩包重传
        zipList.forEach {
            taskQueue.offerLast(ExceptionUploadTask(it))
        }

        // Only Java crash files are packed here; listFiles returns null if the directory cannot be
        // read, and that is treated as empty.
        val javaExceptionList = dir.listFiles { pathname -> TombstoneManager.isJavaCrash(pathname) }?.toList()
        if (javaExceptionList.isNullOrEmpty()) {
            CrashLog.debug(TAG, "无异常文件, return.")
            return
        }
        CrashLog.debug(TAG, "需要压缩 ${javaExceptionList.size} 个异常文件.")
        // SSSSSS pads milliseconds to six digits and Z adds the zone offset: at 123 ms past
        // 10:05:07 in +0800 the time part reads 10:05:07.000123+0800.
        val fileName = "exception_${SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSSSSSZ", Locale.US).format(Date())}.zip"
        val excePkg = File(dir, fileName)
        // Sources are deleted only after a successful zip, so none are packed twice; on failure
        // they stay for the next call. The new package is queued at once.
        val suc = FileZipper.zip(javaExceptionList, excePkg)
        if (suc) {
            // 删除java异常文件
            javaExceptionList.forEach { it.delete() }
            val pkgInfo = String.format("异常文件压缩包大小为: %.2fKb", excePkg.length() / 1024f)
            CrashLog.warn(TAG, pkgInfo)
            taskQueue.offerLast(ExceptionUploadTask(excePkg))
        } else {
            CrashLog.warn(TAG, "压缩异常文件失败.")
        }
    }

    /**
     * The stored record is later read, stamped with config and sent by AppStartupUploadTask.
     */
    private fun saveStartupInfo(startMode: Int) {
        val startupInfo = StartupInfo()
        startupInfo.startMode = startMode
        PreferenceStore.instance.addStartup(startupInfo)
        CrashLog.info(TAG, "saveStartupInfo finish.")
    }

    /**
     * Every task type in the queue implements this.
     */
    interface PushTask : Runnable

    /**
     * Holds the success and retry handling for tasks whose files live in upcrashDir.
     */
    abstract class BaseUploadTask(val file: File) : PushTask {

        /**
         * Pre-decremented in retry, so there are three attempts in all: after the first failure it
         * becomes 2 and the task requeues, after the second 1 and it requeues, and after the third
         * 0 and the chain moves on.
         */
        var retryCount = 3 // 最大重试次数

        /**
         * Both the zip and tombstone names are recorded before deletion, so if a delete fails the
         * record remains and upload2Cloud later deletes the file without sending it again.
         */
        open fun upload() {
            val zipName = "${file.nameWithoutExtension}.zip"
            val xcrashName = "${file.nameWithoutExtension}.xcrash"
            PreferenceStore.instance.addUploaded(zipName)
            PreferenceStore.instance.addUploaded(xcrashName)
            cleanRecord(zipName)
            cleanRecord(xcrashName)
            uploadNextTask()
        }

        /**
         * The record is removed only when the delete succeeds, which keeps the uploaded-key list
         * in step with the files left on disk.
         */
        fun cleanRecord(name: String) {
            upcrashDir.walkTopDown()
                    .maxDepth(1)
                    .filter { it.name == name }
                    .forEach {
                        val delete = it.delete()
                        if (delete) {
                            PreferenceStore.instance.removeUploaded(name)
                        }
                        CrashLog.info(TAG, "cleanRecord: $it is delete $delete")
                    }
        }

        /**
         * offerFirst puts this task next in line and the delayed poll resumes the chain;
         * chainActive stays true in the meantime, so upload2Cloud queues nothing new during the
         * wait.
         */
        open fun retry() {
            if (--retryCount > 0) {
                taskQueue.offerFirst(this)
                LoopThread.instance.handler.postDelayed({ uploadNextTask() }, 5000)
                CrashLog.info(TAG, "tryAgain: $file upload failure, try again after 5s")
            } else {
                CrashLog.info(TAG, "tryAgain: $file upload failure, execute next task")
                uploadNextTask()
            }
        }

    }

    // 上传异常文件夹中zip压缩文件给后台
    class ExceptionUploadTask(val zipFile: File) : PushTask {
        /**
         * Counts attempts the same way as BaseUploadTask.retryCount: three attempts, then the
         * chain moves on.
         */
        var retryCount = 3 // 最大重试次数

        /**
         * Form fields come from the current config and device, not from the zip's contents.
         */
        override fun run() {
            runCatching {
                val phone = PhoneInfo()
                val config = CrashInfoCollector.collector.config
                val collector = CrashInfoCollector.collector
                val formMap = mapOf<String, String>(
                        "clientId" to config.clientId,
                        "userId" to config.userId,
                        "appVersion" to collector.appVersion(),
                        "appId" to config.appId,//应用ID
                        "osType" to phone.os,
                        "osVersion" to phone.osVersion,
                        "phoneBrand" to phone.brand,
                        "phoneModel" to phone.product,
                        "romInfo" to phone.rom,
                        "cpuArch" to phone.abi,
                        "userArea" to AppHolder.instance.base64Encode(config.userArea),
                        "buildVersion" to collector.buildVersion(),
                        "downloadChannel" to config.downloadChannel,
                        "foregroundStatus" to (if (CrashProxy.isForeground()) "1" else "0"),
                        "logAreaSource" to config.logAreaSource,
                        "userAreaCode" to config.userAreaCode,
                        "releaseType" to config.releaseType,
                        "upmAppId" to config.upmAppId,
                        "runMode" to (if(config.runMode) "1" else "0"),
                        "isEmulator" to (if(!collector.isEmulator()) "0" else "1")//是否是虚拟机
                )
                // The zip is sent as the multipart part named filename, with its own name as the
                // file name.
                val filePart = MultipartBody.Part.createFormData(
                        "filename",
                        zipFile.name,
                        zipFile.asRequestBody(MediaTypes.multipartFormType)
                )
                // If building the form throws, nothing is sent and the chain moves on to the
                // next task without a retry.
                formMap to filePart
            }.onFailure {
                CrashLog.info(TAG, "UploadExceptionTask error.", it)
                uploadNextTask()
            }.getOrNull()?.let {
                // Success needs both an HTTP success and a body that passes isRespOk; anything
                // else, including a transport error, goes through retry. The callbacks run on io
                // threads.
                CrashReportApi::class.java
                        .createService("$baseUrl")
                        .uploadCrashLog(it.first, it.second)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({
                            CrashLog.info(TAG, "UploadExceptionTask onNext: $it")
                            if (it.isSuccessful && isRespOk(it.body())) {
                                clearZipRecord()
                            } else {
                                retry()
                            }
                        }, {
                            CrashLog.info(TAG, "upload exception file task: ", it)
                            retry()
                        })
            }
        }

        /**
         * Only the exceptionDir copy is deleted and no uploaded key is kept, so a failed delete
         * means archiveExceptionFiles queues the same zip again later.
         */
        fun clearZipRecord() {
            exceptionDir.walkTopDown().maxDepth(1)
                    .filter { it.name == zipFile.name }
                    .forEach {
                        val delete = it.delete()
                        CrashLog.debug(TAG, "${it.toString()} ${if (delete) "删除成功" else "删除失败"}")
                    }
            uploadNextTask()
        }

        /**
         * Uses the same three-attempt, five-second scheme as BaseUploadTask.retry.
         */
        fun retry() {
            if (--retryCount > 0) {
                taskQueue.offerFirst(this)
                LoopThread.instance.handler.postDelayed({ uploadNextTask() }, 5000)
                CrashLog.info(TAG, "tryAgain: $zipFile upload failure, try again after 5s")
            } else {
                CrashLog.info(TAG, "tryAgain: $zipFile upload failure, execute next task")
                uploadNextTask()
            }
        }
    }

    // 上传crash文件给后台
    class ExceptionReportTask(file: File) : BaseUploadTask(file) {

        /**
         * Form values come mostly from the ReportDimensions stored in the matching tombstone, with
         * clientId falling back to the config when the stored one is empty.
         */
        override fun run() {
            runCatching {
                val reportData = buildReportData()
                val config = CrashInfoCollector.collector.config
                val collector = CrashInfoCollector.collector
                val formMap = mapOf<String, String>(
                        "clientId" to reportData.userInfo.clientId.ifEmpty { config.clientId },
                        "userId" to reportData.userInfo.userId,
                        "appVersion" to reportData.appInfo.versionName,
                        "appId" to config.appId,//应用ID
                        "osType" to reportData.phoneInfo.os,
                        "osVersion" to reportData.phoneInfo.osVersion,
                        "phoneBrand" to reportData.phoneInfo.brand,
                        "phoneModel" to reportData.phoneInfo.product,
                        "romInfo" to reportData.phoneInfo.rom,
                        "cpuArch" to reportData.phoneInfo.abi,
                        "userArea" to AppHolder.instance.base64Encode(reportData.userInfo.userArea),
                        "buildVersion" to reportData.appInfo.versionCode,
                        "downloadChannel" to config.downloadChannel,
                        "foregroundStatus" to (if (reportData.appInfo.foreground) "1" else "0"),
                        "logAreaSource" to config.logAreaSource,
                        "userAreaCode" to reportData.userInfo.userAreaCode,
                        "releaseType" to config.releaseType,
                        "upmAppId" to config.upmAppId,
                        "runMode" to (if(reportData.appInfo.grayMode) "1" else "0"),
                        "isEmulator" to (if(!(reportData.phoneInfo.emulator or collector.isEmulator())) "0" else "1")//是否是虚拟机
                )
                val filePart = MultipartBody.Part.createFormData(
                        "filename",
                        file.name,
                        file.asRequestBody(MediaTypes.multipartFormType)
                )
                formMap to filePart
            }.onFailure {
                CrashLog.info(TAG, "UploadInternalTask run: ", it)
                uploadNextTask()
            }.getOrNull()?.let {
                CrashReportApi::class.java
                        .createService("$baseUrl")
                        .uploadCrashLog(it.first, it.second)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({
                            CrashLog.info(TAG, "UploadInternalTask onNext: $it")
                            if (it.isSuccessful && isRespOk(it.body())) {
                                // Marks both the zip and its tombstone as uploaded, deletes them
                                // and moves the chain on.
                                upload()
                            } else {
                                retry()
                            }
                        }, {
                            CrashLog.info(TAG, "upload internal task: ", it)
                            retry()
                        })
            }
        }

        /**
         * Scans the tombstone from its end for the report-dimensions line. When no crash time is
         * found, it fills the record from the tombstone and the current config and appends the
         * result to the file.
         */
        private fun buildReportData(): ReportDimensions {
            var reportData = ReportDimensions()

            var contain = false
            // Counts non-matching lines met while scanning back. The first 11 increment it and the
            // 12th stops the search, so only the last dozen or so lines are examined; empty lines
            // between a CR and LF also count.
            var retryCount = 0 // 读取次数
            val regexReportDimension = "CustomCrashInfoReportDimensions=(.*)".toRegex()
            val file = File(upcrashDir, "${this.file.nameWithoutExtension}.xcrash")
            try {
                RandomAccessFile(file, "r").use { randomAccessFile ->
                    fun searchLine(line: String) {
                        if (line.startsWith("CustomCrashInfoReportDimensions=")) {
                            // readLine turns each byte into one char, so encoding back to
                            // ISO-8859-1 restores the raw bytes and decoding them as UTF-8
                            // rebuilds multibyte text.
                            val targetLine = String(line.trim().toByteArray(charset("ISO8859-1")), charset("UTF-8"))
                            val reportDimensionJson =
                                    regexReportDimension.matchEntire(targetLine)?.groupValues?.getOrNull(1) ?: "{}"
                            CrashLog.info(TAG, "Find report dimension json data")
                            reportData = GsonUtil.fromJson(reportDimensionJson, object : TypeToken<ReportDimensions>() {}.type)
                            contain = true
                        } else {
                            if (retryCount > 10) {
                                contain = true
                            } else {
                                CrashLog.info(TAG, "Can not find report dimension json data")
                                retryCount++
                            }
                        }
                    }

                    // Starts at end of file, where read returns -1 and never matches a line break.
                    // For "A\nB": at position 1 it reads the newline and then line B, and at
                    // position 0 it reads line A.
                    var watch = randomAccessFile.length()
                    randomAccessFile.seek(watch)
                    while (!contain && watch >= 0) {
                        val char = randomAccessFile.read().toChar()
                        if (char == '\n' || char == '\r') {
                            val line = randomAccessFile.readLine()
                            if (line != null) {
                                searchLine(line)
                            }
                        }
                        if (contain) {
                            break
                        }
                        // The first line has no break before it, so it is read explicitly once the
                        // scan reaches offset 0.
                        if (watch == 0L) {
                            randomAccessFile.seek(0)
                            val line = randomAccessFile.readLine()
                            if (line != null) {
                                searchLine(line)
                            }
                        } else {
                            randomAccessFile.seek(watch - 1)
                        }
                        watch--
                    }
                }
            } catch (t: Throwable) {
                // A missing tombstone or a read error leaves the default record, which then takes
                // the fill path.
                t.printStackTrace()
            }
            // 未读到崩溃时间时，用当前配置和tombstone内容补全并追加写入
            val needFill = reportData.time.crashTime.isEmpty()
            if (needFill) {
                val map = TombstoneParser.parse(file)
                reportData?.time?.crashTime = map["Crash time"] ?: ""
                val config = CrashInfoCollector.collector.config
                reportData?.userInfo?.clientId = config.clientId
                reportData?.userInfo?.userId = config.userId
                reportData?.userInfo?.userArea = config.userArea
                reportData?.userInfo?.userAreaCode = config.userAreaCode
                reportData?.appInfo?.grayMode = config.runMode
                reportData?.appInfo?.versionName = CrashInfoCollector.collector.appVersion()
                reportData?.appInfo?.versionCode = CrashInfoCollector.collector.buildVersion()
                reportData?.appInfo?.foreground = CrashInfoCollector.collector.isAppForeground()
                reportData?.appInfo?.channel = config.downloadChannel
                // Overrides the foreground value set two lines above: the tombstone's "yes" gives
                // true, and any other or missing value gives false.
                reportData?.appInfo?.foreground = (map["foreground"] ?: "no") == "yes"
                reportData?.crashInfo?.crashType = map["Crash type"] ?: ""
            }
            // Refreshed on every attempt, so each retry reports its own send time.
            reportData?.time?.reportTime = CrashInfoCollector.collector.reportTimestamp()
            if (needFill) {
                // Only records that needed filling are written back, so a record that was already
                // in the file is not appended again.
                appendReportData(reportData)
            }
            return reportData
        }

        /**
         * Appends to the tombstone searched above, not to the zip being uploaded. Failures are
         * only logged, and the upload goes on with the record held in memory.
         */
        private fun appendReportData(reportDimensions: ReportDimensions) {
            runCatching {
                // Appends to the .xcrash file searched above, not to the zip being uploaded.
                FileOutputStream(File(upcrashDir, "${file.nameWithoutExtension}.xcrash"), true).bufferedWriter().use {
                    it.write(CrashInfoCollector.collector.serialize(reportDimensions))
                }
            }.onFailure {
                CrashLog.info(TAG, "appendReportData: ", it)
            }
        }

    }

    // 上传app启动信息
    class AppStartupUploadTask : PushTask {

        /**
         * Counts attempts the same way as the other tasks: three attempts, then the chain moves
         * on.
         */
        var retryCount = 3 // 最大重试次数

        /**
         * Sends every stored startup record in one request, after stamping each with the current
         * config.
         */
        override fun run() {
            runCatching {
                val config = CrashInfoCollector.collector.config
                // A null key list is treated as empty.
                val requestInfos = PreferenceStore.instance.getStartupKeys().orEmpty()
                        .asSequence()
                        .map {
                            // 从存储中提取StartInfo
                            GsonUtil.fromJson<StartupInfo>(it, object : TypeToken<StartupInfo>() {}.type)
                        }.map {
                            // 设置请求的参数信息
                            it.downloadChannel = config.downloadChannel
                            // Records left with an empty appId after the config stamp are filtered
                            // out below.
                            it.appId = config.appId
                            it.clientId = config.clientId
                            it.userId = config.userId
                            it.userArea = config.userArea
                            it.userAreaCode = config.userAreaCode
                            it.upmAppId = config.upmAppId
                            it
                        }.filter {
                            // 过滤掉appId为空的数据
                            it.appId.isNotEmpty()
                        }.toMutableList()
                requestInfos
            }.onFailure {
                CrashLog.info(TAG, "UploadAppStartupTask run: ", it)
                uploadNextTask()
            }.getOrNull()?.apply {
                // An empty list still sends one default StartupInfo, so a request goes out even
                // with no stored starts.
                if (isEmpty()) {
                    CrashLog.warn(TAG, "UploadAppStartupTask, list is empty.")
                    add(StartupInfo())
                }
            }?.let {
                CrashReportApi::class.java.createService(baseUrl)
                        .reportAppStart(it)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({
                            CrashLog.info(TAG, "uploadStartupInfo: $it")
                            // Startup responses are checked with isRespDataOk, whereas file
                            // uploads use isRespOk.
                            if (it.isSuccessful && isRespDataOk(it.body())) {
                                clearStartupInfo()
                            } else {
                                retry()
                            }
                        }, {
                            CrashLog.info(TAG, "uploadStartupInfo: ", it)
                            retry()
                        })
            }
        }

        /**
         * Clears the stored startup records only after the server accepts them, then continues the
         * chain.
         */
        fun clearStartupInfo() {
            PreferenceStore.instance.clearStartup()
            CrashLog.info(TAG, "cleanRecord: app startup info is clean")
            uploadNextTask()
        }

        /**
         * Uses the same three-attempt, five-second scheme as the file tasks.
         */
        fun retry() {
            if (--retryCount > 0) {
                taskQueue.offerFirst(this)
                LoopThread.instance.handler.postDelayed({ uploadNextTask() }, 5000)
                CrashLog.info(TAG, "tryAgain: app startup info upload failure, try again after 5s")
            } else {
                CrashLog.info(TAG, "tryAgain: app startup info upload failure, execute next task")
                uploadNextTask()
            }
        }

    }

}
