/*
 * Queues each log onto one background thread that truncates the message, filters it for sensitive
 * words and wraps it with session, user and timestamp data. The thread then formats the record,
 * prints it to the console and writes it to file through delegates. Before queueing, logging is
 * dropped when console and file output are both off. With optimization on, it is also dropped when
 * the token bucket is empty or the tag's priority denies it. The thread keeps per-tag output
 * counts that feed the priority manager, and it reports arrivals and completions to the dynamic
 * limit manager. resetLoggerOutputCount, getOutputCountPerSecond and resetOutputCountPerSecond are
 * meant to be called periodically from outside to roll these counts up.
 */
package com.galdarix.uhome.uplog.core;

import com.galdarix.uhome.uplog.core.delegate.FormatterDelegate;
import com.galdarix.uhome.uplog.core.delegate.SensitiveWordsDelegate;
import com.galdarix.uhome.uplog.core.delegate.UpLogWriteFileDelegate;
import com.galdarix.uhome.uplog.core.model.LogMessageModel;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

class UpLogPrinterWrapper implements UpLogPrinter {

    private static final String TAG = "UpLogPrinterWrapper";

    private final UpLogPrinter systemPrinter;

    /**
     * Null means no custom printer, so systemPrinter is used instead.
     */
    private final AtomicReference<UpLogPrinter> customPrinter;

    private final AtomicBoolean enableConsole;

    private final AtomicBoolean disEnableSensitiveWords;

    private final AtomicInteger maxLogLength;

    /**
     * Used only inside tasks on the single executor thread, so format calls never overlap.
     */
    private final SimpleDateFormat dateFormat;

    private SensitiveWordsDelegate mSensitiveDelegate;
    private FormatterDelegate mFormatterDelegate;
    private UpLogWriteFileDelegate mWriteFileDelegate;

    private final UpLogSettings mLogSettings;

    /**
     * 日志输出统计
     */
    private final ConcurrentMap<String, Long> mLoggerOutputCountMap;
    private final AtomicLong mOutputCountPerSecond;

    /**
     * 单线程池对日志进行处理
     */
    private final ExecutorService singleThreadExecutor;

    public UpLogPrinterWrapper(UpLogSettings settings) {
        this.systemPrinter = new UpLogPrinter.SystemPrinter();
        this.customPrinter = new AtomicReference<>();
        // Messages longer than this many characters are cut before filtering.
        this.maxLogLength = new AtomicInteger(4000);
        this.enableConsole = new AtomicBoolean(false);
        this.disEnableSensitiveWords = new AtomicBoolean(false);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSSSSSZ", Locale.getDefault());
        this.mLoggerOutputCountMap = new ConcurrentHashMap<>();
        this.mOutputCountPerSecond = new AtomicLong();
        this.singleThreadExecutor = Executors.newSingleThreadExecutor(new UpLogThreadFactory("UpLog#Print"));
        this.mLogSettings = settings;
    }

    UpLogPrinter getCustomPrinter() {
        return customPrinter.get();
    }

    void setCustomPrinter(UpLogPrinter customPrinter) {
        this.customPrinter.set(customPrinter);
    }

    public void setSensitiveWordsDelegate(SensitiveWordsDelegate mSensitiveDelegate) {
        this.mSensitiveDelegate = mSensitiveDelegate;
    }

    public void setFormatterDelegate(FormatterDelegate mFormatterDelegate) {
        this.mFormatterDelegate = mFormatterDelegate;
    }

    public void setWriteFileDelegate(UpLogWriteFileDelegate mWriteFileDelegate) {
        this.mWriteFileDelegate = mWriteFileDelegate;
    }

    public void setEnableConsoleLog(boolean enable) {
        enableConsole.set(enable);
    }

    public void disEnableSensitiveWords(boolean disEnable) {
        disEnableSensitiveWords.set(disEnable);
    }

    public void setMaximumWordsLength(int length) {
        maxLogLength.set(length);
    }

    @Override
    public void printLog(final UpLogLevel level, final String tag, final String msg) {

        if (!enableConsole.get() && !mLogSettings.isEnableWrite()) return;
        // loggerLimited always calls haveUsableToken, so a token is spent even when the tag's
        // priority then blocks the log.
        if (mLogSettings.isEnableOptimize() && loggerLimited(tag)) return;
        // Counted as received before it is queued; didDealLog runs only if the task finishes
        // without an exception, so failed tasks stay in the backlog the limit manager sees.
        UpLogDynamicLimitManager.getInstance().didReceive();

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    // A null msg throws on length(); the catch below reports it to standard
                    // output, and the log is not written.
                    String formatMsg = msg;

                    // Step 1: check maximum print length
                    if (formatMsg.length() > maxLogLength.get()) {
                        // With the default 4000, a 5000-character message keeps only its first
                        // 4000 characters.
                        formatMsg = formatMsg.substring(0, maxLogLength.get());
                    }

                    // Step 2: filter sensitive
                    if (!disEnableSensitiveWords.get()) {
                        // The sensitive-word and formatter delegates must be set before logging
                        // starts; otherwise every task fails into the catch block.
                        formatMsg = mSensitiveDelegate.filterSensitiveMsg(formatMsg);
                    }

                    // Setp 3: create protocol model
                    LogMessageModel logModel = new LogMessageModel();
                    logModel.setLevel(level);
                    logModel.setTag(tag);
                    logModel.setLogMsg(formatMsg);
                    logModel.setTimeStamp(dateFormat.format(System.currentTimeMillis()));
                    logModel.setSessionId(mLogSettings.getSessionId());
                    logModel.setUserId(mLogSettings.getUserId());
                    logModel.setTestMode(mLogSettings.isOpenDebug() ? "测试模式" : "正常模式");

                    // Step 4: call formatter to format model message.
                    final String outputMsg = mFormatterDelegate.formatLog(logModel);

                    // Step 5: getCustomPrinter to print on console
                    UpLogPrinter printer = getCustomPrinter();
                    if (printer == null) {
                        printer = systemPrinter;
                    }

                    // Formatting still happens when the console is off, because the model and
                    // counts are needed for the file write and the priority update.
                    if (enableConsole.get()) {
                        printer.printLog(logModel.getLevel(), logModel.getTag(), outputMsg);
                    }

                    // Step 6: per/second print log
                    loggerOutputCountPerSecond(logModel.getTag());

                    // Step 7: check if should change logger priority
                    UpLogPriorityManager.getInstance().updateLoggerPriority(logModel.getTag(),
                            mLoggerOutputCountMap.get(logModel.getTag()),
                            UpLogTokenManager.getInstance().getLoggerThreshold());

                        // Setp 8: write to file
                    if (null != formatMsg && mLogSettings.isEnableWrite()) {
                        mWriteFileDelegate.writeToFile(logModel);
                    }

                    // Setp 9: tell manager that we have dealled one log
                    UpLogDynamicLimitManager.getInstance().didDealLog();

                } catch (Exception e) {
                    // The original msg is printed, not the truncated or filtered one.
                    systemPrinter.printLog(UpLogLevel.ERROR, TAG, " print log error: " + e.getMessage() +
                            ", msg: " + msg);
                }
            }
        });
    }

    /**
     * 日志输出logger
     * @param loggerName logger名称
     */
    private void loggerOutputCountPerSecond(String loggerName) {
        // Counts are per tag since the last resetLoggerOutputCount, and the priority manager
        // compares them with the per-logger threshold.
        if (mLoggerOutputCountMap.containsKey(loggerName)) {
            long count = mLoggerOutputCountMap.get(loggerName);
            mLoggerOutputCountMap.put(loggerName, ++ count);
        } else {
            mLoggerOutputCountMap.put(loggerName, 1L);
        }
    }

    /**
     * 是否限制logger输出
     * @param loggerName
     * @return true: 被限制 false: 可打印
     */
    private boolean loggerLimited(String loggerName) {
        boolean acquire = UpLogPriorityManager.getInstance().checkLoggerPriority(loggerName);
        // 有 token usable 判断, 没有直接限制输出日志
        return !UpLogTokenManager.getInstance().haveUsableToken() || !acquire;
    }

    /**
     * 每秒重置日志输出统计
     */
    public void resetLoggerOutputCount() {
        // Each tag's count is added to the per-second total and then set to 0; tags are kept in
        // the map rather than removed.
        for (String key : mLoggerOutputCountMap.keySet()) {
            mOutputCountPerSecond.addAndGet(mLoggerOutputCountMap.get(key));
            mLoggerOutputCountMap.put(key, 0L);
        }
    }

    /**
     * 获取日志每秒输出流量
     * @return log count for output each second
     */
    public long getOutputCountPerSecond() {
        return mOutputCountPerSecond.get();
    }

    /**
     * 每秒重置输出日志流量为 0
     */
    public void resetOutputCountPerSecond() {
        mOutputCountPerSecond.set(0);
    }

}
