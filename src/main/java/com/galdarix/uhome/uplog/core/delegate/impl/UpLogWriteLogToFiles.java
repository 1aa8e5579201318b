/*
 * Converts LogMessageModel objects to protobuf LogMetaData and appends them, length-delimited, to
 * a current log file on its own writer thread, rolling to a new file past the per-file limit and
 * deleting old entries past the total limit. writeToFile and the timer feed writeLogQueue through
 * cachedLogQueue; run() drains it and parks when it is empty. The writer owns
 * currentWriteFileNameRef and the running byte total, which rollover and zip cleanup also adjust.
 * Cleanup runs on short-lived threads; zipping and zip listing run on the caller's thread.
 */
package com.galdarix.uhome.uplog.core.delegate.impl;

import com.galdarix.uhome.uplog.core.UpLogLogger;
import com.galdarix.uhome.uplog.core.UpLogSettings;
import com.galdarix.uhome.uplog.core.UpLogThreadFactory;
import com.galdarix.uhome.uplog.core.callback.WriteListener;
import com.galdarix.uhome.uplog.core.callback.WriteResult;
import com.galdarix.uhome.uplog.core.define.SymbolDef;
import com.galdarix.uhome.uplog.core.delegate.UpLogWriteFileDelegate;
import com.galdarix.uhome.uplog.core.model.LogMessageModel;
import com.galdarix.uhome.uplog.core.utils.WriteUtil;
import com.galdarix.uhome.uplog.tofile.LogMetaDataProto;
import com.galdarix.uhome.uplog.tofile.zipfile.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

/**
 * This is a single writer thread. Callers fill cachedLogQueue, which is handed over to
 * writeLogQueue in batches of 10, and by the timer that wakes the thread every 15 seconds.
 */
public class UpLogWriteLogToFiles extends Thread implements UpLogWriteFileDelegate, SymbolDef {

    /**
     * 首次延迟（秒）
     */
    private static final int WRITE_LOG_DELAY = 0;

    /**
     * 重复的时间间隔（秒）
     */
    private static final int WRITE_LOG_INTERVAL = 15;

    /**
     * This queue is only accessed under its own lock in writeToFile and the timer, so a batch moves
     * over as one unit.
     */
    private final ConcurrentLinkedQueue<LogMetaDataProto.LogMetaData> cachedLogQueue = new ConcurrentLinkedQueue<>();

    /**
     * Polled only by run(); records added here are written after the next threadWake.
     */
    private final ConcurrentLinkedQueue<LogMetaDataProto.LogMetaData> writeLogQueue = new ConcurrentLinkedQueue<>();

    private final AtomicReference<UpLogSettings> mSettingsRef = new AtomicReference<>();

    /**
     * Empty until setWriteFullListener is called; while empty, oversize files still roll over but
     * no one is told and the total is not reduced.
     */
    private final AtomicReference<WriteListener> writeListenerRef;

    /**
     * Name, not path, of the file being appended to; set on the first write and on each rollover,
     * and read by deleteOriginLogFiles to keep the live file.
     */
    private final AtomicReference<String> currentWriteFileNameRef;

    /**
     * 累计文件大小
     */
    private final AtomicLong currentTotalLogSizeRef;

    /**
     * The timer and the writer thread both start here, so the object is live once constructed;
     * with zero delay the timer fires at once and wakes the writer even when no record moved.
     */
    public UpLogWriteLogToFiles(UpLogSettings settings) {
        // The timer moves records still in cachedLogQueue to the writer and wakes the thread, so
        // fewer than 10 records wait at most one interval.
        ScheduledExecutorService scheduledThread = Executors.newSingleThreadScheduledExecutor(
                new UpLogThreadFactory("UpLog#WriteTimer"));
        //定时任务写日志（每15秒唤醒一次）
        scheduledThread.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                synchronized (cachedLogQueue) {
                    while (!cachedLogQueue.isEmpty()) {
                        writeLogQueue.add(cachedLogQueue.poll());
                    }
                }
                threadWake();
            }
        }, WRITE_LOG_DELAY, WRITE_LOG_INTERVAL, TimeUnit.SECONDS);

        this.writeListenerRef = new AtomicReference<>();

        this.currentWriteFileNameRef = new AtomicReference<>();

        this.currentTotalLogSizeRef = new AtomicLong(0L);

        mSettingsRef.set(settings);

        this.setName("UpLog#Write");
        this.start();
    }


    @Override
    public void run() {
        // Each pass writes one record or parks. A wake-up sent between isEmpty and park is not
        // lost, because unpark leaves a permit that makes the next park return at once; a failure
        // on one record is printed and the loop goes on.
        for (; ; ) {
            if (writeLogQueue.isEmpty()) {
                LockSupport.park();
            } else {
                try {
                    LogMetaDataProto.LogMetaData metaData = writeLogQueue.poll();
                    executeWriteLog(metaData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件名初始化
     */
    private void initCurrentFileName(LogMetaDataProto.LogMetaData metaData) {
        // The name is chosen once per object; afterwards only rollover changes it.
        if (currentWriteFileNameRef.get() != null) {
            return;
        }
        //不存在日志文件，创建日志文件
        boolean fileExists = WriteUtil.haveFilesUnderPath(mSettingsRef.get().getSaveLogPath());
        // With no files yet, the first record names the file <time>.<suffix>.
        if (!fileExists) {
            currentWriteFileNameRef.set(metaData.getTime() + "." + mSettingsRef.get().getLogSuffix());
        } else {
            //如果已存在文件，检测可用的文件。
            List<File> files = WriteUtil.getFiles(mSettingsRef.get().getSaveLogPath(), new ArrayList<File>());

            // One file is reused; with several, the last entry of listFileSortByModifyTime is
            // continued.
            if (files.size() == 1) {
                String fileName = files.get(0).getName();
                currentWriteFileNameRef.set(fileName);
            } else {
                List<File> lastFileList = WriteUtil.listFileSortByModifyTime(mSettingsRef.get().getSaveLogPath());
                String fileName = lastFileList.get(lastFileList.size() - 1).getName();
                currentWriteFileNameRef.set(fileName);
            }
        }
    }

    /**
     * Order matters: pick the name, measure or trim the total, resolve the path, roll over an
     * oversize file, then append.
     */
    private void executeWriteLog(LogMetaDataProto.LogMetaData metaData) {
        //初始化文件名
        initCurrentFileName(metaData);

        //初始化目录下的日志大小
        updateCurrentTotalSize(mSettingsRef.get().getSaveRootPath());
        //写日志前检查日志文件的大小
        String saveFinalLogPath = mSettingsRef.get().getSaveLogPath() + "/" + currentWriteFileNameRef.get();
        File fileOhm = new File(saveFinalLogPath);
        // fileOhm still points at the path checked before createLogPath, so a file that did not
        // exist yet skips the size check below.
        if (!fileOhm.exists()) {
            saveFinalLogPath = WriteUtil.createLogPath(mSettingsRef.get().getSaveLogPath(), currentWriteFileNameRef.get());
        }
        //如果文件存在，计算文件大小
        if (fileOhm.exists() && fileOhm.isFile()) {
            long fileLength = fileOhm.length();
            // Rollover needs a file strictly over the limit, so a file can pass it by one record:
            // with a 1000-byte limit a 990-byte file still takes a 20-byte record, and the next
            // record opens a new file named after that record.
            if (fileLength > mSettingsRef.get().getMaxFileSize()) {
                if (writeListenerRef.get() != null) {
                    //如果文件大小超了最大缓存大小
                    currentTotalLogSizeRef.addAndGet(-fileLength);
                    writeListenerRef.get().fullMaxFileSize(fileOhm);
                }
                //创建新的文件，记录新的日志
                String finalFileName = metaData.getTime() + "." + mSettingsRef.get().getLogSuffix();
                currentWriteFileNameRef.set(finalFileName);
                saveFinalLogPath = WriteUtil.createLogPath(mSettingsRef.get().getSaveLogPath(), currentWriteFileNameRef.get());
            }
        }
        writeFile(saveFinalLogPath, metaData);
    }

    /**
     * Zero means not yet measured, so the first call sizes everything under the root across all
     * version folders, and a zero result is measured again next time. Later, each write that finds
     * the total at or over getTotalLogSize deletes only the first entry of
     * listFileSortByModifyTime on the root, so space is reclaimed one entry per record.
     */
    private void updateCurrentTotalSize(String saveRootPath) {
        //大小为0时，写入第一条日志，更新日志大小
        if (currentTotalLogSizeRef.get() == 0L) {
            currentTotalLogSizeRef.set(WriteUtil.getFileSizeBytes(saveRootPath));
            UpLogLogger.logger().info("first, updateCurrentTotalSize={}", currentTotalLogSizeRef.get());
            return;
        }
        //日志大小超出设定的最大日志空间
        long totalLogSize = mSettingsRef.get().getTotalLogSize();
        if (currentTotalLogSizeRef.get() >= totalLogSize) {
            UpLogLogger.logger().info("currentTotalSize={}, maxTotalSize={}",
                    currentTotalLogSizeRef.get(), totalLogSize);
            List<File> fileList = WriteUtil.listFileSortByModifyTime(saveRootPath);
            if (!fileList.isEmpty()) {
                deleteOldFileDir(fileList.get(0));
            }
        }
    }

    /**
     * If the entry is its parent's only child, the whole parent goes and its measured size is
     * subtracted; otherwise just the entry. The total changes only when deleteFile reports
     * success.
     */
    private void deleteOldFileDir(File file) {
        boolean deleted;
        long deletedSize = 0L;
        File parentFile = file.getParentFile();
        if (parentFile == null) {
            return;
        }

        //父目录下只有这一个文件时，删除父目录
        if (parentFile.isDirectory() && Objects.requireNonNull(parentFile.list()).length == 1) {
            deletedSize = WriteUtil.getFileSizeBytes(parentFile.getAbsolutePath());
            deleted = WriteUtil.deleteFile(parentFile);
        } else {
            deletedSize = file.length();
            deleted = WriteUtil.deleteFile(file);
        }

        if (deleted) {
            currentTotalLogSizeRef.addAndGet(-deletedSize);
        }
    }

    /**
     * On success adds toByteArray().length, which leaves out the varint prefix writeDelimitedTo
     * also writes, so the total counts payload bytes; failures add nothing.
     */
    private void writeFile(String path, LogMetaDataProto.LogMetaData metaData) {
        writeMetaDataToFile(path, metaData, new WriteResult<Boolean, Integer>() {
            @Override
            public void onResult(Boolean result, Integer data) {
                if (result) {
                    currentTotalLogSizeRef.addAndGet(data);
                }
            }
        });

    }

    /**
     * Opens in append mode per record; any exception reports false and 0 to the callback and is
     * otherwise swallowed.
     */
    private void writeMetaDataToFile(String path, LogMetaDataProto.LogMetaData metaData, WriteResult<Boolean, Integer> result) {
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, true);
            metaData.writeDelimitedTo(fileOutputStream);
            if (result != null) {
                result.onResult(true, metaData.toByteArray().length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null) {
                result.onResult(false, 0);
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void setWriteFullListener(WriteListener writeListener) {
        writeListenerRef.set(writeListener);
    }

    /**
     * Runs on the caller's thread; protobuf builders throw NullPointerException on null values, so
     * a model with a null field is never queued.
     */
    @Override
    public void writeToFile(LogMessageModel logMessageModel) {
        LogMetaDataProto.LogMetaData metaData = LogMetaDataProto.LogMetaData.newBuilder()
                .setTime(logMessageModel.getTimeStamp())
                .setLevel(logMessageModel.getLevel().name())
                .setTag(logMessageModel.getTag())
                .setTestMode(logMessageModel.getTestMode())
                .setLogMessage(logMessageModel.getLogMsg())
                .setSessionId(logMessageModel.getSessionId())
                .setUserId(logMessageModel.getUserId())
                .build();

        synchronized (cachedLogQueue) {
            cachedLogQueue.add(metaData);
            // Records are handed to the writer once 10 are buffered, or by the timer. The handover
            // happens under the lock, so batches are never mixed.
            if (cachedLogQueue.size() >= 10) {
                while (!cachedLogQueue.isEmpty()) {
                    writeLogQueue.add(cachedLogQueue.poll());
                }
                threadWake();
            }
        }
    }

    /**
     * If the writer is not parked, the permit makes its next park return at once.
     */
    private void threadWake() {
        LockSupport.unpark(this);
    }


    /**
     * Lists on the caller's thread and deletes on a new one, so it returns before deleting ends
     * and the byte total is left unchanged; a null listFiles makes requireNonNull throw.
     */
    @Override
    public void clearLocalCache() {
        File file;
        String saveRootPath = mSettingsRef.get().getSaveRootPath();
        if (WriteUtil.isEmptyString(saveRootPath)) {
            return;
        }
        file = new File(saveRootPath);
        if (!file.exists()) {
            return;
        }
        final List<File> logFolders = Arrays.asList(Objects.requireNonNull(file.listFiles()));
        if (logFolders.isEmpty()) {
            return;
        }
        String name = "UpLog#Clear";
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File folder : logFolders) {
                    String versionName = mSettingsRef.get().getVersionName();
                    // The current version's folder keeps its last two sorted entries, e.g. five
                    // entries lose the first three; every other folder is deleted whole.
                    if (folder.getName().equals(versionName)) {
                        //保留当前版本最新的两个日志文件
                        List<File> versionFiles = WriteUtil.listFileSortByModifyTime(folder.getPath());
                        if (versionFiles.isEmpty() || versionFiles.size() <= 2) {
                            continue;
                        }
                        List<File> originFiles = versionFiles.subList(0, versionFiles.size() - 2);
                        for (File originFile : originFiles) {
                            WriteUtil.deleteFile(originFile);
                        }
                    } else {
                        //删除其它版本的日志文件目录
                        WriteUtil.deleteFile(folder);
                    }
                }
            }
        }, name).start();
    }

    /**
     * Like clearLocalCache but leaves the current version's folder untouched, deleting every other
     * folder on a new thread.
     */
    @Override
    public void cleanHistoryLogCache() {
        String saveRootPath = mSettingsRef.get().getSaveRootPath();
        if (WriteUtil.isEmptyString(saveRootPath)) {
            return;
        }
        File file = new File(saveRootPath);
        if (!file.exists()) {
            return;
        }
        final File[] logFolders = file.listFiles();
        if (null == logFolders) {
            return;
        }
        String name = "UpLog#Clear";
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File folder : logFolders) {
                    String versionName = mSettingsRef.get().getVersionName();
                    if (folder.getName().equals(versionName)) {
                        continue;
                    }
                    //删除其它版本的日志文件目录
                    WriteUtil.deleteFile(folder);
                }
            }
        }, name).start();
    }

    /**
     * Null when the log folder is missing, nothing falls in range, or anything throws, including
     * unparsable times or names. The zip goes into the log folder as <zipName>.zip, and sources
     * are deleted only after ZipUtil.pack returns.
     */
    @Override
    public File getZipFile(String zipName, String startTime, String endTime, boolean isDeleteOrigin) {
        File originFileDir = new File(mSettingsRef.get().getSaveLogPath());
        if (!originFileDir.exists()) {
            UpLogLogger.logger().warn("getZipFile, file not exist, path = {}", originFileDir.getAbsolutePath());
            return null;
        }
        File zipFile;
        try {
            List<File> fileList = getLogFileList(originFileDir, startTime, endTime);
            if (fileList == null || fileList.isEmpty()) {
                return null;
            }
            //将压缩后的日志文件存放到日志目录下
            String zipPath = mSettingsRef.get().getSaveLogPath() + "/" + zipName + ".zip";
            zipFile = new File(zipPath);
            ZipUtil.pack(fileList, zipFile);
            if (isDeleteOrigin) {
                deleteOriginLogFiles(fileList);
            }
        } catch (Exception e) {
            UpLogLogger.logger().error("getZipFile error", e);
            return null;
        }
        return zipFile;
    }

    /**
     * Compared at hour precision: both times and each name's text before its first ':' are parsed
     * as yyyy-MM-dd-HH, ends inclusive. For D-10 to D-12, names beginning D-10:, D-11: or D-12:
     * are kept.
     */
    private List<File> getLogFileList(File saveLogPath, String startTime, String endTime) throws Exception {
        File[] files = saveLogPath.listFiles();
        if (files == null || files.length == 0) {
            UpLogLogger.logger().warn("{} 下没有日志文件", saveLogPath.getAbsolutePath());
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault());
        long start = format.parse(startTime).getTime();
        long end = format.parse(endTime).getTime();
        List<File> dataList = new ArrayList<>();
        for (File file : files) {
            // Archives are skipped by their zip ending; a remaining name without ':' makes
            // substring throw, aborting the whole zip.
            if (file == null || file.getName().endsWith("zip")) {
                continue;
            }
            int dot = file.getName().indexOf(":");
            long index = format.parse(file.getName().substring(0, dot)).getTime();
            if (index >= start && index <= end) {
                dataList.add(file);
            }
        }
        return dataList;
    }

    /**
     * The live file is kept. The total drops by the summed length of files actually deleted, or
     * not at all if that sum exceeds it, so it never goes negative here.
     */
    private void deleteOriginLogFiles(List<File> fileList) {
        long deletedSize = 0L;
        for (File deleteFile : fileList) {
            if (currentWriteFileNameRef.get() != null) {
                //跳过当前正在写入的文件
                if (deleteFile.getName().equals(currentWriteFileNameRef.get())) {
                    continue;
                }
            }
            long size = deleteFile.length();
            if (deleteFile.delete()) {
                deletedSize += size;
            }
        }
        if (currentTotalLogSizeRef.get() >= deletedSize) {
            currentTotalLogSizeRef.addAndGet(-deletedSize);
        }
    }

    /**
     * Entries in the log folder whose names end with zip; an empty list, never null, when the
     * folder is missing or empty.
     */
    @Override
    public List<File> checkLogZipFiles() {
        String path = mSettingsRef.get().getSaveLogPath();
        File file = new File(path);
        if (!file.exists()) {
            return Collections.emptyList();
        }
        File[] files = file.listFiles();
        if (files != null && files.length != 0) {
            List<File> zipFiles = new ArrayList<>();
            for (File temp : files) {
                if (temp != null && temp.getName().endsWith("zip")) {
                    zipFiles.add(temp);
                }
            }
            return zipFiles;

        } else {
            return Collections.emptyList();
        }
    }
}
