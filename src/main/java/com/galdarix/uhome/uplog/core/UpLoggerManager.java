/*
 * Central singleton that wires SLF4J loggers for registered modules to one shared printer wrapper,
 * which gets its sensitive-word, formatting and file-writing delegates during initialize. Callers
 * must run initialize with an upload delegate and a module-name map first; methods that check
 * isInitialized do nothing before that. Loggers are cached by full name under a lock on loggerMap,
 * and level or printer changes are pushed to the default logger and to every cached one. A
 * background task ticks every 100 ms to refill the token bucket, and every tenth tick it resets
 * the per-second counters and priorities.
 */
package com.galdarix.uhome.uplog.core;

import com.galdarix.uhome.uplog.core.callback.WriteListener;
import com.galdarix.uhome.uplog.core.delegate.UpLogWriteFileDelegate;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.core.delegate.impl.ExceptionHandler;
import com.galdarix.uhome.uplog.core.delegate.impl.UpLogFormatMessage;
import com.galdarix.uhome.uplog.core.delegate.impl.UpLogSensitiveWords;
import com.galdarix.uhome.uplog.core.delegate.impl.UpLogWriteLogToFiles;
import com.galdarix.uhome.uplog.core.utils.WriteUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志模块管理器
 */
@SuppressWarnings("unused")
public class UpLoggerManager {
    /**
     * 日志模块默认历史Logger的名称
     */
    public final static String DEFAULT_LOGGER_NAME = "UPLogDefaultLogger";

    private final static String VERSION = "3.3.3";
    private final static Logger DEFAULT_LOGGER = LoggerFactory.getLogger (DEFAULT_LOGGER_NAME);
    /**
     * Period in milliseconds of the token task; ten ticks make up the one-second window that the
     * task resets on.
     */
    private final static int PUT_TOKEN_INTERVAL = 100;

    /**
     * Set only at the end of onInit, after the delegates are assigned, so methods guarded by
     * isInitialized find them present.
     */
    private final AtomicBoolean initialized = new AtomicBoolean ();
    /**
     * Cache of created loggers keyed by the full name, including any version suffix; every access
     * is synchronized on this map.
     */
    private final Map<String, Logger> loggerMap = new HashMap<> ();
    /**
     * Current level, applied to each logger when it is created and to all cached loggers by
     * setLoggerLevel.
     */
    private final AtomicReference<UpLogLevel> levelRef = new AtomicReference<> ();
    // 各式各样的管理者
    private final UpLogSettings mUpLogSettings = new UpLogSettings ();
    private final UpLogPrinterWrapper printerWrapper = new UpLogPrinterWrapper (mUpLogSettings);
    private final ExceptionHandler mExceptionHandler = new ExceptionHandler (mUpLogSettings);
    // 上传文件代理类
    private UploadFileDelegate mUploadFileDelegate;
    //写日志数据到本地的代理类
    private UpLogWriteFileDelegate mWriteFileDelegate;
    /**
     * Registered module names with version suffixes stripped; createLogger builds dedicated
     * loggers only for keys found here.
     */
    private Map<String, String> mLoggerNameMap = new HashMap<> ();

    public static UpLoggerManager getInstance() {
        return UpLoggerManager.Singleton.INSTANCE;
    }

    /**
     * 初始化日志管理器
     *
     * @param uploadFileDelegate 上传文件代理类
     * @param loggerNameMap      各模块日志的命名，格式为：模块名(模块版本号)：模块名字
     */
    public static void initialize(UploadFileDelegate uploadFileDelegate, Map<String, String> loggerNameMap) {
        getInstance ().onInit (uploadFileDelegate, loggerNameMap);
    }

    @Deprecated
    public static void initialize() {
        // Only prints a notice and does not initialize, so isInitialized stays false.
        System.out.println ("无参初始化方法 initialize()被调用 ！！！");
    }

    public static boolean isInitialized() {
        return getInstance ().initialized.get ();
    }


    /**
     * 取得默认的LOGGER
     *
     * @return 日志模块默认Logger
     */
    public static Logger getDefaultLogger() {
        return DEFAULT_LOGGER;
    }

    /**
     * Runs once, when the holder class first loads, giving the default logger INFO level and the
     * shared printer so it works before initialize.
     */
    private UpLoggerManager() {
        // create default logger
        levelRef.set (UpLogLevel.INFO);
        Logger logger = getDefaultLogger ();
        UpLoggerHelper.setLevelToLoggerApi (logger, levelRef.get ());
        UpLoggerHelper.setPrinterToLoggerApi (logger, printerWrapper);
    }

    private void onInit(UploadFileDelegate uploadFileDelegate, Map<String, String> loggerNameMap) {
        Logger logger = getDefaultLogger ();
        // A repeated call only logs and returns, keeping the first delegate and name map.
        if (initialized.get ()) {
            logger.info ("UpLoggerManager has already been initialized.");
            return;
        }

        if ((uploadFileDelegate == null) || (loggerNameMap == null)) {
            throw new IllegalArgumentException ("UpLoggerManager Illegal parameter error. Abort");
        }
        // Merges rather than replaces, so names added earlier through appendModuleNames are kept.
        mLoggerNameMap.putAll (loggerNameMap);
        mUploadFileDelegate = uploadFileDelegate;

        //初始化uplog打印日志
        UpLogLogger.initialize ();

        // create and set printerWrapper delegate
        UpLogSensitiveWords sensitiveWords = new UpLogSensitiveWords ();

        printerWrapper.setSensitiveWordsDelegate (sensitiveWords);
        UpLogFormatMessage formatMessage = new UpLogFormatMessage ();
        printerWrapper.setFormatterDelegate (formatMessage);
        UpLogWriteLogToFiles writeLogToFiles = new UpLogWriteLogToFiles (mUpLogSettings);
        mWriteFileDelegate = writeLogToFiles;
        printerWrapper.setWriteFileDelegate (writeLogToFiles);
        UpLogTimerTask timerTask = new UpLogTimerTask (printerWrapper);
        // Single-thread scheduler that runs the task once immediately and then every
        // PUT_TOKEN_INTERVAL milliseconds.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor (new UpLogThreadFactory ("UpLog#InitTimer"));
        service.scheduleAtFixedRate (timerTask, 0, PUT_TOKEN_INTERVAL, TimeUnit.MILLISECONDS);

        // Set last, so isInitialized turns true only after the write delegate exists and the timer
        // is running.
        initialized.set (true);
        UpLogLogger.logger ().info ("UpLoggerManager is initialized. version={}", VERSION);
    }

    /**
     * 获取日志模块Logger
     *
     * @param loggerName 日志名称
     * @return 日志模块Logger
     */
    @SuppressWarnings("UnusedReturnValue")
    public Logger createLogger(String loggerName) {
        if (WriteUtil.isEmptyString (loggerName)) {
            throw new IllegalArgumentException ("ERROR! Illegal logger name: " + loggerName);
        }
        String loggerNameWithoutVersion = disposeLoggerNameWithVersion (loggerName);
        // A name whose versionless form is not registered, for example "Foo(2.1)" with no "Foo"
        // key, gets the shared default logger instead of a new one.
        if (!mLoggerNameMap.containsKey (loggerNameWithoutVersion)) {
            System.out.println ("返回了默认的日志器，loggerName = " + loggerName);
            return getDefaultLogger ();
        }

        Logger clientLogger;
        // Check-and-create under the lock, so two callers asking for the same name share one
        // logger and that name is added to the priority list once.
        synchronized (loggerMap) {
            // Keyed by the full name, so "Foo(1.0)" and "Foo(2.0)" get separate loggers, although
            // both pass the same "Foo" registration check.
            clientLogger = this.loggerMap.get (loggerName);
            if (clientLogger == null) {
                clientLogger = LoggerFactory.getLogger (loggerName);
                UpLoggerHelper.setLevelToLoggerApi (clientLogger, this.levelRef.get ());
                UpLoggerHelper.setPrinterToLoggerApi (clientLogger, printerWrapper);
                this.loggerMap.put (loggerName, clientLogger);
                UpLogPriorityManager.getInstance ().addLoggerToLoggerList (loggerName);
            }
        }
        return clientLogger;
    }

    public void appendModuleNames(Map<String, String> loggerNameMap) {
        if (loggerNameMap == null) return;
        mLoggerNameMap.putAll (loggerNameMap);
    }

    /**
     * 删除一个日志Logger
     *
     * @param loggerName 日志名称
     */
    public void deleteLogger(String loggerName) {
        if (WriteUtil.isEmptyString (loggerName)) {
            return;
        }
        String loggerNameWithoutVersion = disposeLoggerNameWithVersion (loggerName);
        if (!mLoggerNameMap.containsKey (loggerNameWithoutVersion)) {
            return;
        }
        // Removing the versionless key means later createLogger calls for any version of this
        // module fall back to the default logger.
        mLoggerNameMap.remove (loggerNameWithoutVersion);
        synchronized (loggerMap) {
            this.loggerMap.remove (loggerName);
            UpLogPriorityManager.getInstance ().removeLoggerFromLoggerList (loggerName);
        }
    }

    /**
     * 去除传入的loggerName中携带的版本号
     */
    private String disposeLoggerNameWithVersion(String loggerName) {
        // Example: "Foo(1.2)" is cut at the first "(" to "Foo", and "[Foo]v1" is kept up to the
        // last "]" as "[Foo]". "(" is tested first, so "[Foo](1)" becomes "[Foo]". A name with
        // neither character is returned unchanged.
        if (loggerName.contains ("(")) {
            loggerName = loggerName.substring (0, loggerName.indexOf ("("));
        } else if (loggerName.contains ("]")) {
            loggerName = loggerName.substring (0, loggerName.lastIndexOf ("]") + 1);
        }
        return loggerName;
    }

    /**
     * 获取当前的日志打印级别
     *
     * @return 日志打印级别
     */
    public UpLogLevel getLoggerLevel() {
        return this.levelRef.get ();
    }

    /**
     * 设置日志打印级别
     *
     * @param level 日志打印级别
     */
    public void setLoggerLevel(UpLogLevel level) {
        if (level == null) {
            UpLogLogger.logger ().warn ("Logger levelRef cannot be NULL. Abort.");
            return;
        }

        // The new level is stored first so that loggers created afterwards pick it up; the default
        // logger is not in loggerMap, so it is updated separately.
        this.levelRef.set (level);
        // set levelRef for default logger
        UpLoggerHelper.setLevelToLoggerApi (getDefaultLogger (), this.levelRef.get ());
        // set for other loggers
        synchronized (loggerMap) {
            Collection<Logger> loggers = this.loggerMap.values ();
            for (Logger logger : loggers) {
                UpLoggerHelper.setLevelToLoggerApi (logger, this.levelRef.get ());
            }
        }
    }

    /**
     * 控制台开关
     *
     * @param enable 是否开启控制台打印日志
     */
    public void enableConsoleLog(boolean enable) {
        printerWrapper.setEnableConsoleLog (enable);
    }


    public void disEnableSensitiveWords(boolean disEnable) {
        printerWrapper.disEnableSensitiveWords (disEnable);
    }

    /**
     * 设置单词允许的最大长度
     *
     * @param maximumWordsLength 单词允许的最大长度
     */
    public void setMaximumWordsLength(int maximumWordsLength) {
        printerWrapper.setMaximumWordsLength (maximumWordsLength);
    }

    /**
     * 设置该管理器的单个logger每秒最大日志条数，会根据情况动态调整
     *
     * @param maxLogsPerSecond 每秒最大日志条数
     */
    public void setMaxLogsPerSecond(long maxLogsPerSecond) {
        // Does nothing before initialize. The same value becomes both the token bucket size and
        // the maximum limit of the dynamic limiter.
        if (!isInitialized ()) return;
        final UpLogTokenManager tokenManager = UpLogTokenManager.getInstance ();
        tokenManager.setMaxTokenCount (maxLogsPerSecond);
        // 限制变量的最大值也设置为最大令牌数
        UpLogDynamicLimitManager.getInstance ().setMaximumLimit (maxLogsPerSecond);
    }

    /**
     * 清理该管理器产生的本地日志文件
     */
    public void cleanLocalLogCache() {
        // The guard is needed because mWriteFileDelegate is assigned only in onInit.
        if (!isInitialized ()) return;
        // 去除多余的日志文件
        mWriteFileDelegate.clearLocalCache ();
    }

    /**
     * 清理历史日志文件
     */
    public void cleanHistoryLogCache() {
        if (!isInitialized ()) return;
        mWriteFileDelegate.cleanHistoryLogCache ();
    }

    /**
     * 获取用户自定义的日志打印器，配合此类可以让用户自定义日志UI
     *
     * @return {@link UpLogPrinter}
     */
    public UpLogPrinter getLogPrinter() {
        return printerWrapper.getCustomPrinter ();
    }

    /**
     * 让用户自定义日志UI，使用此类打印
     *
     * @param printer 日志打印器
     */
    public void setLogPrinter(UpLogPrinter printer) {
        if (printer == null) {
            UpLogLogger.logger ().warn ("Logger printerWrapper cannot be NULL. Abort.");
            return;
        }

        // The custom printer is stored inside the wrapper, and it is the wrapper, not the custom
        // printer, that is reattached to every logger.
        printerWrapper.setCustomPrinter (printer);
        // set printerWrapper for default logger
        UpLoggerHelper.setPrinterToLoggerApi (getDefaultLogger (), printerWrapper);
        // set for other loggers
        synchronized (loggerMap) {
            Collection<Logger> loggers = this.loggerMap.values ();
            for (Logger logger : loggers) {
                UpLoggerHelper.setPrinterToLoggerApi (logger, printerWrapper);
            }
        }
    }

    /**
     * 用于崩溃异常捕获
     *
     * @param content 异常堆栈信息（也可添加崩溃时的其他信息，例如崩溃时的内存使用率、设备信息等）
     */
    public void writeCrashException(String content) {
        // The second argument tags the kind of record; writeExceptionInfo passes "ExceptionInfo"
        // to the same handler.
        mExceptionHandler.writeException (content, "CrashException");
    }

    /**
     * 用于程序非正常退出捕获异常信息
     *
     * @param content 异常信息
     */
    public void writeExceptionInfo(String content) {
        mExceptionHandler.writeException (content, "ExceptionInfo");
    }

    /**
     * 用于检查异常捕获产生的文件
     */
    public List<File> checkExceptionFile() {
        return mExceptionHandler.checkExceptionFile ();
    }

    /**
     * 崩溃时寻找对应的日志文件
     *
     * @param suspiciousCrashLogs 疑似导致崩溃的Logger name集合
     */
    public List<File> searchLogWhenCrash(List<String> suspiciousCrashLogs) {
        return mExceptionHandler.searchLogForException (suspiciousCrashLogs);
    }

    public UpLogSettings getUpLogSettings() {
        return mUpLogSettings;
    }

    /**
     * 获取最近七天的日志
     */
    public File getTotalZipFile(String zipFileName) {
        // The range spans from six days ago to now at hour precision: run at hour 14 on day D, the
        // start is D-6 hour 14 and the end is D hour 14, which is seven calendar days counting
        // today.
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd-HH", Locale.getDefault ());
        String endTime = sdf.format (new Date ());
        Calendar calendar = new GregorianCalendar ();
        calendar.setTime (new Date ());
        calendar.add (Calendar.DATE, -6);
        String startTime = sdf.format (calendar.getTime ());
        return mWriteFileDelegate.getZipFile (zipFileName, startTime, endTime, true);
    }

    /**
     * 进行日志上传操作时调用的方法
     */
    public void checkNeedToUploadLogFiles() {
        if (!isInitialized ()) return;
        // 检测一下有没有上传失败的日志，若有先上传失败的日志
        List<File> fileList = mWriteFileDelegate.checkLogZipFiles ();
        // A null or empty list means nothing is pending, so the upload delegate is not called.
        if (fileList == null || fileList.isEmpty ()) return;
        UpLogLogger.logger ().info ("有{}个未上传成功的zip包需要上传.", fileList.size ());
        mUploadFileDelegate.uploadLogFile (fileList, null);
    }

    /**
     * 设置当本地日志文件大小达到总文件大小上限时的回调监听
     */
    public void setWriteListener(WriteListener writeListener) {
        mWriteFileDelegate.setWriteFullListener (writeListener);
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that happen exactly once.
     */
    private static class Singleton {
        private static final UpLoggerManager INSTANCE = new UpLoggerManager ();
    }

    /**
     * Driven every 100 ms by the init scheduler; mCount counts ticks so that the one-second work
     * runs on every tenth tick.
     */
    private static class UpLogTimerTask implements Runnable {
        private final UpLogPrinterWrapper wrapper;
        private int mCount = 0;

        public UpLogTimerTask(UpLogPrinterWrapper printerWrapper) {
            wrapper = printerWrapper;
        }

        @Override
        public void run() {
            ++mCount;
            // On ticks 10, 20 and so on, the limiter is adjusted, the bucket, counters and
            // priorities are reset and mCount returns to 0; with a 100 ms period that is about
            // once a second.
            if (mCount % 10 == 0) {
                UpLogDynamicLimitManager.getInstance ().dynamicAdjustLimit (); // 动态调整日志速率
                UpLogTokenManager.getInstance ().resetTokenBucket();
                wrapper.resetOutputCountPerSecond ();
                wrapper.resetLoggerOutputCount ();
                UpLogPriorityManager.getInstance ().resetLoggerPriority ();
                mCount = 0;
            }
            // Runs on every tick, including reset ticks, where it comes after the bucket reset so
            // refilling continues in the new window.
            UpLogTokenManager.getInstance ().putTokenToBucket();
        }
    }

    /**
     * UpLoggerManager初始化完毕后的回调接口
     */
    public interface OnInitCallback {
        void onInit(UpLoggerManager manager);
    }
}
