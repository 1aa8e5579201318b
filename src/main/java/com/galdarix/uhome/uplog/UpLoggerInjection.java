/*
 * Connects the app to UpLoggerManager: it stores the Application and upload delegate once, keeps
 * each logging switch in a private SharedPreferences file and applies every change to the manager,
 * and packs log files into zip archives for upload. Settings follow one pattern: a setter writes
 * the preference and applies it, and a getter reads the preference. Both do nothing, or return a
 * default, until isInitialized() is true and an Application is held. Every upload path also
 * requires the privacy flag, which is held only in a static field that starts as false. Zipping
 * and post-upload cleanup run on one shared single-thread executor, so they execute one after
 * another in submission order.
 */
package com.galdarix.uhome.uplog;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import com.growingio.android.sdk.autotrack.inject.DialogInjector;
import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplog.core.UpLogLogger;
import com.galdarix.uhome.uplog.core.UpLogThreadFactory;
import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplog.tofile.zipfile.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <b>功 能</b>：支撑UpLog模式的日志管理器<br/>
 *
 */
public class UpLoggerInjection {

    /**
     * Shared by uploadLogFile(callback), processWhenFullMaxSize, checkExceptionForUpload and
     * uploadRelatedLogWhenCrash. With a single worker, a zip job and the cleanup queued from an
     * upload callback never run at the same time. The uploadLogFile(Context) path does not use it
     * and starts its own HandlerThread instead.
     */
    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(new UpLogThreadFactory("UpLog#Zip"));

    /**
     * 保留zip的最大数量
     */
    private static final int KEEP_MAX_ZIP = 20;

    /**
     * 应用实例
     */
    private static Application mApplication = null;

    /**
     * 上传文件代理
     */
    private static UploadFileDelegate mUploadDelegate = null;

    /**
     * 该标识需要在用户操作隐私协议时写入，供白光上传、闪退上传或异常记录上传时判断
     */
    private static boolean isPrivacyAgree = false;

    /**
     * Preference file and keys. Every setter writes with apply(), and every getter reads the same
     * file, so a getter called right after a setter sees the new value in this process.
     */
    private static final String PREF_NAME = "prefs-uplus-uplog";
    private static final String PREF_LOG_LEVEL = "logLevel";
    private static final String PREF_LOG_SWITCH = "isEnableConsole";

    /**
     * Read back by isDisEnableSensitiveWords with a default of false and passed unchanged to the
     * manager's disEnableSensitiveWords.
     */
    private static final String PREF_LOG_DIS_SENSITIVE_SWITCH = "disSensitiveWords";

    /**
     * Holds the clamped length from setMaximumWordsLength, between 1 and 4000;
     * getMaximumWordsLength falls back to 4000 when it is absent.
     */
    private static final String PREF_LOG_MAX_LENGTH = "logMaxLength";

    private static final String PREF_LOG_HOOK_SYS_SWITCH = "isHookSysLog";

    /**
     * When true, initialize and enableFullLogs turn the manager's optimize setting off, so the two
     * values are set as inverses.
     */
    private static final String PREF_FULL_LOGS = "isFullLogs";

    /**
     * Kept only for old callers: it prints a line to standard output and neither initializes
     * anything nor invokes the callback.
     */
    @Deprecated
    public static void initialize(boolean initFile, UpLoggerManager.OnInitCallback callback){
        System.out.println("UpLoggerInjection initialize(boolean, callback)初始化方法被调用");
    }

    /**
     * 初始化方法
     *
     * @param application
     * @param delegate
     * @param logFlagMaps
     */
    public static void initialize(Application application,
                                  UploadFileDelegate delegate,
                                  Map<String, String> logFlagMaps) {

        // All three arguments are required; an empty flag map is not rejected.
        if (application == null || delegate == null || logFlagMaps == null) {
            throw new IllegalArgumentException("Illegal parameter error. Abort.");
        }

        /**
         * 如果已经初始化过
         *  --> 追加模块logFlag,并返回
         */
        if (UpLoggerInjection.isInitialized()){
            // A second call only adds the new module flags. The Application and delegate from the
            // first call are kept, and the new ones are ignored.
            provideManager().appendModuleNames(logFlagMaps);
            return;
        }

        UpLoggerInjection.mApplication = application;
        UpLoggerInjection.mUploadDelegate = delegate;

        // Order matters: the settings getters below read preferences only when isInitialized() is
        // true and mApplication is set. Both fields are therefore assigned, and the manager
        // initialized, before any getter runs. If isInitialized() were still false here, each
        // getter would return its built-in default.
        UpLoggerManager.initialize(mUploadDelegate, logFlagMaps);

        /**
         *  未设置日志打印器时使用默认的Android打印器
         */
        if (provideManager().getLogPrinter() == null){
            // A printer already set on the manager is kept; the Android printer is only a
            // fallback.
            AndroidPrinter printer = new AndroidPrinter();
            provideManager().setLogPrinter(printer);

        }
        // Re-applies the persisted settings to the manager, so choices stored in an earlier run
        // take effect again. Defaults: ERROR level; console output, the sensitive-word switch and
        // the system-log hook all false; a length of 4000; and full logs false, which leaves
        // optimize on.
        provideManager().setLoggerLevel(UpLoggerInjection.getLoggerLevel());
        provideManager().enableConsoleLog(UpLoggerInjection.isEnableConsole());
        provideManager().disEnableSensitiveWords(UpLoggerInjection.isDisEnableSensitiveWords());
        provideManager().setMaximumWordsLength(UpLoggerInjection.getMaximumWordsLength());
        provideManager().getUpLogSettings().enableOptimize(!UpLoggerInjection.getFullLogsStatus());
        /**
         * 添加系统日志捕获工具
         */
        LogSysTool.enableHook(UpLoggerInjection.isEnableHookSysLog());
    }

    /**
     * 隐私协议状态写入
     *
     * @param isAgree
     */
    public static void setPrivacyAgree(boolean isAgree) {
        // The flag is stored even when false, which makes every later upload method return early.
        // True also registers the full-file upload listener, but only when the stored level reads
        // as DEBUG.
        UpLoggerInjection.isPrivacyAgree = isAgree;
        if (isAgree){
            // getLoggerLevel returns ERROR until initialization, so calling this before initialize
            // does not register the listener. processWhenFullMaxSize can still be called directly
            // later.
            if (UpLoggerInjection.getLoggerLevel() == UpLogLevel.DEBUG){
                UpLogLogger.logger().info("upload log, processWhenFullMaxSize");
                UpLoggerInjection.processWhenFullMaxSize();
            }
        }
    }

    /**
     * Reports only the in-memory flag; it is not persisted and starts as false.
     */
    public static boolean getPrivacyAgree() {
        return UpLoggerInjection.isPrivacyAgree;
    }

    /**
     * 查询UpLog模式是否已经初始化
     *
     * @return
     */
    public static boolean isInitialized() {
        // This reflects the manager's state rather than this class's fields, which is why every
        // setter and getter here also checks mApplication.
        return UpLoggerManager.isInitialized();
    }

    /**
     * 控制台日志开启状态
     */
    public static void enableConsoleLog(boolean isEnable) {
        // Before initialization the call is dropped entirely: nothing is stored, so initialize has
        // nothing to replay later.
        if (UpLoggerInjection.isInitialized() && mApplication != null) {
            mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(PREF_LOG_SWITCH, isEnable)
                    .apply();
            /**
             * 写入日志开关状态
             */
            provideManager().enableConsoleLog(isEnable);
        }
    }

    /**
     * Returns false when nothing is stored or before initialization.
     */
    public static boolean isEnableConsole() {
        if (UpLoggerInjection.isInitialized() && mApplication != null){
            return mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getBoolean(PREF_LOG_SWITCH, false);
        }
        return false;
    }

    /**
     * 控制敏感词是否开启
     */
    public static void disSensitiveWords(boolean isDis) {
        // Same store-then-apply pattern as enableConsoleLog; the value is stored and passed to the
        // manager unchanged.
        if (UpLoggerInjection.isInitialized() && mApplication != null) {
            mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(PREF_LOG_DIS_SENSITIVE_SWITCH, isDis)
                    .apply();
            /**
             * 写入敏感词开关状态
             */
            provideManager().disEnableSensitiveWords(isDis);
        }
    }

    public static boolean isDisEnableSensitiveWords() {
        if (UpLoggerInjection.isInitialized() && mApplication != null){
            return mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getBoolean(PREF_LOG_DIS_SENSITIVE_SWITCH, false);
        }
        return false;
    }

    /**
     * 控制可打印日志最大长度,最大为4000
     */
    public static void setMaximumWordsLength(int maxLength) {
        // Non-positive values are ignored and leave the stored length as it is. Larger values are
        // clamped: 5000 becomes 4000 before it is stored, while 1200 is stored unchanged.
        if (maxLength > 0) {
            if (UpLoggerInjection.isInitialized() && mApplication != null) {
                if (maxLength > 4000){
                    maxLength = 4000;
                }
                mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .putInt(PREF_LOG_MAX_LENGTH, maxLength)
                        .apply();
                /**
                 * 写入日志封装长度
                 */
                provideManager().setMaximumWordsLength(maxLength);
            }
        }
    }

    /**
     * 4000 is both the missing-key default and the pre-initialization result, matching the clamp
     * in the setter.
     */
    public static int getMaximumWordsLength() {
        if (UpLoggerInjection.isInitialized() && mApplication != null){
            return mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getInt(PREF_LOG_MAX_LENGTH, 4000);
        }
        return 4000;
    }

    /**
     * 是否开启系统日志捕获
     *
     * @param isEnable
     */
    public static void enableHookSysLog(boolean isEnable){
        // Unlike the other switches, this one is applied to LogSysTool rather than to the manager.
        if (UpLoggerInjection.isInitialized() && mApplication != null){
            mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(PREF_LOG_HOOK_SYS_SWITCH, isEnable)
                    .apply();
            /**
             * HOOK系统日志开关状态
             */
            LogSysTool.enableHook(isEnable);
        }
    }

    /**
     * Read by initialize to decide whether the hook starts enabled.
     */
    public static boolean isEnableHookSysLog(){
        if (UpLoggerInjection.isInitialized() && mApplication != null){
            return mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getBoolean(PREF_LOG_HOOK_SYS_SWITCH, false);
        }
        return false;
    }
    /**
     * 打开日志完整性保存
     */
    public static void enableFullLogs(boolean isEnable) {
        // Stores the full-logs flag and applies its inverse: true turns the manager's optimize
        // setting off, and false turns it back on.
        if (UpLoggerInjection.isInitialized() && mApplication != null) {
            mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(PREF_FULL_LOGS, isEnable)
                    .apply();
            /**
             * 写入完整性
             */
            provideManager().getUpLogSettings().enableOptimize(!isEnable);
        }
    }

    /**
     * Returns false by default, which initialize maps to optimize enabled.
     */
    public static boolean getFullLogsStatus() {
        if (UpLoggerInjection.isInitialized() && mApplication != null){
            return mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getBoolean(PREF_FULL_LOGS, false);
        }
        return false;
    }


    /**
     * 修改日志级别，并写入本地
     *
     * @param level
     */
    public static void setLoggerLevel(UpLogLevel level) {
        // Stores the level by its intValue and applies the same enum to the manager;
        // getLoggerLevel converts the stored int back with valueToLevel.
        if (UpLoggerInjection.isInitialized() && mApplication != null) {
            mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(PREF_LOG_LEVEL, level.intValue())
                    .apply();
            /**
             * 写入日志级别
             */
            provideManager().setLoggerLevel(level);
        }
    }

    /**
     * With no stored value the default is ERROR's int, so a fresh install starts at ERROR. The
     * result also gates the listener registration in setPrivacyAgree.
     */
    public static UpLogLevel getLoggerLevel() {
        if (UpLoggerInjection.isInitialized() && mApplication != null) {
            int level = mApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getInt(PREF_LOG_LEVEL, UpLogLevel.ERROR.intValue());
            return UpLogLevel.valueToLevel(level);
        }
        return UpLogLevel.ERROR;
    }


    /**
     * Every call goes through the manager singleton; this class keeps no manager reference of its
     * own.
     */
    public static UpLoggerManager provideManager() {
        return UpLoggerManager.getInstance();
    }


    /**
     * Private constructor: the class is used only through its static members.
     */
    private UpLoggerInjection() {
    }

    /**
     * H5适配使用，上传结果通过回调返回
     *
     * @param callback
     */
    public static void uploadLogFile(UpLoadCallback callback){

        // When a condition fails, the method only logs a warning and returns. The callback is not
        // called, so the caller gets no failure signal in that case.
        if (!UpLoggerInjection.isInitialized() || mUploadDelegate == null || !isPrivacyAgree){
            UpLogLogger.logger().warn("uploadLogFile for H5 error，日志初始化为{},上传代理为{},同意隐私协议:{}", UpLoggerInjection.isInitialized(), mUploadDelegate, isPrivacyAgree);
            return;
        }

        // The current time in milliseconds, as a decimal string, is passed to getTotalZipFile as
        // the archive name.
        String fileName = String.valueOf(System.currentTimeMillis());
        UpLogLogger.logger().info("uploadLogFile：name = {}.zip", fileName);
        /**
         * 上传文件回调提供机制
         */
        final Handler handler = new Handler(Looper.getMainLooper());

        // The archive is built on the shared executor, off the caller's thread. On success the
        // callback goes straight to the delegate, so the thread that reports the result depends on
        // the delegate.
        singleThreadExecutor.execute(() -> {
            File zipFile = provideManager().getTotalZipFile(fileName);
            if (zipFile != null){
                /**
                 * 上传zip包
                 */
                List<File> fileList = new ArrayList<>(1);
                fileList.add(zipFile);
                mUploadDelegate.uploadLogFile(fileList, callback);
            } else {
                // Only the no-archive failure is posted to the main thread, and a null callback is
                // tolerated there.
                handler.post(() -> {
                    if (callback != null){
                        callback.onFailed(new Throwable("没有获取到日志压缩包."));
                    }
                });
            }
        });
    }

    /**
     * Same preconditions as the callback variant, but progress and the result are shown to the
     * user through a dialog and toasts.
     */
    public static void uploadLogFile(Context context) {

        if (!UpLoggerInjection.isInitialized() || mUploadDelegate == null || !isPrivacyAgree){
            UpLogLogger.logger().warn("uploadLogFile error，日志初始化为{},上传代理为{},同意隐私协议:{}", UpLoggerInjection.isInitialized(), mUploadDelegate, isPrivacyAgree);
            return;
        }

        // The dialog is shown before any work starts and cannot be cancelled by the user. It is
        // dismissed in onSuccess, in onFailed, or when no zip is produced.
        final ProgressDialog mProgress = new ProgressDialog(context);
        mProgress.setTitle("日志上传");
        mProgress.setMessage("日志上传中...");
        mProgress.setCancelable(false);
        mProgress.show();
        /**
         * 通知埋点SDK对话框已显示
         */
        DialogInjector.alertDialogShow(mProgress);

        String fileName = String.valueOf(System.currentTimeMillis());
        // Uses the main looper of the given context, for progress text and the no-zip failure.
        final Handler uiHandler = new Handler(context.getMainLooper());

        /**
         * 测试使用线程
         */
        final HandlerThread uploadLogThread = new HandlerThread("UpLog-upload-on-test");
        // Each call starts a new HandlerThread. It is quit only from onComplete or the no-zip
        // branch, with isAlive checked before quitSafely.
        uploadLogThread.start();
        final Handler logThreadHandler = new Handler(uploadLogThread.getLooper());

        // The archive is built on that thread rather than on the shared executor, so it can
        // overlap with queued executor work.
        logThreadHandler.post(() -> {
            File zipFile = provideManager().getTotalZipFile(fileName);
            if (zipFile != null){
                /**
                 * 上传zip包
                 */
                List<File> fileList = new ArrayList<>(1);
                fileList.add(zipFile);
                // onComplete is where the upload thread is stopped, so a delegate that never calls
                // it leaves that thread running.
                mUploadDelegate.uploadLogFile(fileList, new UpLoadCallback() {
                    @Override
                    public void onSuccess() {
                        mProgress.dismiss();
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(context, "上传完成", Toast.LENGTH_SHORT).show();
                        // 线程安全结束
                        if (uploadLogThread.isAlive()){
                            uploadLogThread.quitSafely();
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        mProgress.dismiss();
                        Toast.makeText(context, "上传失败, 错误信息: " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void progress(int percent) {
                        // For a percent of 40, the dialog message becomes the progress label
                        // followed by 40%.
                        uiHandler.post(() -> {mProgress.setMessage("上传进度：" + percent + "%");});
                    }
                });
            } else {
                uiHandler.post(() -> {
                    mProgress.dismiss();
                    Toast.makeText(context, "上传失败, 没有获取到zip文件.", Toast.LENGTH_LONG).show();
                    // 线程安全结束
                    if (uploadLogThread.isAlive()){
                        uploadLogThread.quitSafely();
                    }
                });
            }
        });
    }

    /**
     * 当日志文件写满时，在子线程中压缩为zip，并上传
     */
    public static void processWhenFullMaxSize() {
        // Only logs a warning when not initialized, when no delegate is set, or before privacy
        // consent. Otherwise it only registers a listener, and the work happens each time the
        // manager reports a filled log file.
        if (UpLoggerInjection.isInitialized() && mUploadDelegate != null && isPrivacyAgree){
            // The listener receives the file just filled. Packing, deleting and uploading are
            // queued on the shared executor, so the listener itself returns right away.
            provideManager().setWriteListener(writerFile -> {
                singleThreadExecutor.execute(() -> {
                    String logPath = writerFile.getAbsolutePath();
                    // The archive sits next to the log with its last extension replaced; for
                    // example, /data/logs/app.log becomes /data/logs/app.zip.
                    String zipPath = logPath.substring(0, logPath.lastIndexOf(".")) + ".zip";

                    File zipFile;
                    try {
                        zipFile = new File(zipPath);
                        /**
                         * 压缩到指定目录内
                         */
                        ZipUtil.packSingleFile(writerFile, zipFile);
                    } catch (Exception e){
                        // A failed pack sets zipFile to null, which skips both the delete and the
                        // upload and leaves the original log in place.
                        UpLogLogger.logger().error("pack file error:{}", e.toString());
                        zipFile = null;
                    }

                    if (zipFile != null){
                        // The source log is deleted once it is zipped, before the upload result is
                        // known; a failed upload does not restore it.
                        if (writerFile.delete()){
                            UpLogLogger.logger().info("processWhenFullMaxSize,delete origin file success.");
                        }

                        List<File> fileList = new ArrayList<>();
                        fileList.add(zipFile);
                        // Success and completion do nothing here; only a failed upload schedules
                        // the zip-count trim.
                        mUploadDelegate.uploadLogFile(fileList, new UpLoadCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                // The trim is queued on the shared executor, so it runs after any
                                // pack already queued and never alongside one.
                                singleThreadExecutor.execute(() -> {
                                    /**
                                     * 对于上传失败的zip文件，循环删除，保持指定数量的zip文件
                                     */
                                    checkAndDeleteZipFile();
                                });
                            }

                            private void checkAndDeleteZipFile() {

                                // Scans the manager's configured log directory, not necessarily
                                // the folder of the zip just written. A missing path or a
                                // non-directory ends the check.
                                String parent = provideManager().getUpLogSettings().getSaveLogPath();
                                File logDir = new File(parent);

                                if (!logDir.exists() || !logDir.isDirectory()){
                                    return;
                                }

                                /**
                                 * 只获取zip
                                 */
                                File[] zipFiles = logDir.listFiles(file -> file.getName().endsWith("zip"));

                                // Keeps the KEEP_MAX_ZIP newest archives. With 23 zips, the list
                                // is sorted oldest first by lastModified, subList(0, 3) takes the
                                // three oldest, and each is deleted; with 20 or fewer, nothing is
                                // removed.
                                if (zipFiles != null && zipFiles.length > KEEP_MAX_ZIP){
                                    // Arrays.asList gives a fixed-size list that still allows
                                    // sorting in place, which is all the next steps need.
                                    List<File> zips = Arrays.asList(zipFiles);
                                    /**
                                     * 时间升序排列方法
                                     */
                                    Collections.sort(zips, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));
                                    List<File> para = zips.subList(0, zips.size() - KEEP_MAX_ZIP);

                                    // A failed delete is only logged, and the loop continues with
                                    // the next file.
                                    for (File file : para) {
                                        boolean isDel = file.delete();
                                        UpLogLogger.logger().info("processWhenFullMaxSize,[Upload Failure] -> {} delete {} .", file.getName(), isDel ? "success" : "failure");
                                    }
                                }
                            }

                            @Override
                            public void progress(int percent) {
                            }
                        });
                    }
                });
            });
        } else {
            UpLogLogger.logger().warn("processWhenFullMaxSize error，日志初始化为{},上传代理为{},同意隐私协议:{}", UpLoggerInjection.isInitialized(), mUploadDelegate, isPrivacyAgree);
        }

    }

    /**
     * 检查日志目录内的异常文件并压缩为zip，并且上传
     *
     * 上传成功将原异常文件删除，上传失败将zip删除
     */
    public static void checkExceptionForUpload() {
        // Same three guards as processWhenFullMaxSize. The exception-file lookup runs on the
        // caller's thread; only zipping and upload go to the executor.
        if (UpLoggerInjection.isInitialized() && mUploadDelegate != null && isPrivacyAgree){
            List<File> exceptionFiles = provideManager().checkExceptionFile();
            if (exceptionFiles == null || exceptionFiles.isEmpty()){
                /**
                 * 没有异常文件则返回
                 */
                return;
            }
            UpLogLogger.logger().info("有{}个需要上传的exception文件", exceptionFiles.size());
            singleThreadExecutor.execute(() -> {
                // All exception files are packed into one archive named after the first file's
                // path; for example, /logs/a.txt and /logs/b.txt become /logs/a.zip.
                String logPath = exceptionFiles.get(0).getAbsolutePath();
                String zipPath = logPath.substring(0, logPath.lastIndexOf(".")) + ".zip";
                File zipFile;
                try {
                    zipFile = new File(zipPath);
                    ZipUtil.pack(exceptionFiles, zipFile);
                } catch (Exception e) {
                    // A packing error is logged at info level and leaves the exception files
                    // untouched.
                    UpLogLogger.logger().info("checkExceptionForUpload, zip error.", e);
                    zipFile = null;
                }

                // The archive must exist on disk before it is uploaded; otherwise nothing further
                // happens.
                if (zipFile != null && zipFile.exists()) {
                    /**
                     * 上传并删除文件
                     */
                    List<File> files = new ArrayList<>(1);
                    files.add(zipFile);
                    // The effectively final copy lets the failure callback delete the archive.
                    final File finalZipFile = zipFile;
                    mUploadDelegate.uploadLogFile(files, new UpLoadCallback() {
                        @Override
                        public void onSuccess() {
                            // After a successful upload, the original exception files are removed
                            // on the executor; the zip itself is not deleted here.
                            singleThreadExecutor.execute(() -> {
                                for (File exceptionFile : exceptionFiles) {
                                    if (exceptionFile.delete()) {
                                        UpLogLogger.logger().info("upload exception zip success, delete original file.");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            // On failure, only the archive is removed; the exception files stay,
                            // so a later call can pack them again.
                            singleThreadExecutor.execute(() -> {
                                if (finalZipFile.delete()) {
                                    UpLogLogger.logger().info("upload exception zip failed, delete zip.");
                                }
                            });
                        }

                        @Override
                        public void progress(int percent) {

                        }
                    });
                }
            });
        } else {
            UpLogLogger.logger().warn("checkExceptionForUpload error，日志初始化为{},上传代理为{},同意隐私协议:{}", UpLoggerInjection.isInitialized(), mUploadDelegate, isPrivacyAgree);
        }
    }

    /**
     * 当闪退发生时，根据指定的时间段查找日志
     */
    public static void uploadRelatedLogWhenCrash(List<String> times, UpLoadCallback callback) {
        // Requires initialization, a non-empty list of crash times and consent. Otherwise only a
        // warning is logged, and the callback is not called.
        if (UpLoggerInjection.isInitialized() && times != null && !times.isEmpty() && isPrivacyAgree){
            // The manager maps the crash times to matching log files; an empty result returns
            // without calling the callback.
            List<File> files = provideManager().searchLogWhenCrash(times);
            if (files.isEmpty()){return;}

            UpLogLogger.logger().info("uploadRelatedLogWhenCrash，需要压缩{}个文件", files.size());
            singleThreadExecutor.execute(() -> {
                String logPath = files.get(0).getAbsolutePath();
                // The archive is named after the first matching file, with its last extension
                // replaced by .zip.
                String zipPath = logPath.substring(0, logPath.lastIndexOf(".")) + ".zip";
                File zipFile;
                try {
                    zipFile = new File(zipPath);
                    ZipUtil.pack(files, zipFile);
                } catch (Exception e) {
                    UpLogLogger.logger().error("uploadRelatedLogWhenCrash, zip error.", e);
                    zipFile = null;
                }

                // If packing fails or no archive exists, nothing is uploaded and the callback is
                // not invoked.
                if (zipFile != null && zipFile.exists()) {
                    /**
                     * 上传zip文件
                     */
                    UpLogLogger.logger().info("uploadRelatedLogWhenCrash，zip文件大小:{}KB.", zipFile.length() / 1024);
                    List<File> zips = new ArrayList<>(1);
                    zips.add(zipFile);
                    // The caller's callback is handed to the delegate unchanged, so the upload
                    // result reaches it directly.
                    mUploadDelegate.uploadLogFile(zips, callback);
                }
            });
        } else {
            UpLogLogger.logger().warn("uploadRelatedLogWhenCrash error，日志初始化为{},闪退时间为{},隐私协议状态为{}", UpLoggerInjection.isInitialized(), times, isPrivacyAgree);
        }
    }
}
