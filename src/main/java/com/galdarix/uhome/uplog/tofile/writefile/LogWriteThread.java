/*
 * Buffers log records in memory and writes them from this thread into hourly log files. Files go
 * under a first-level folder and then a per-day folder. When the current file exceeds the size
 * limit, writing rolls on to a new numbered file, and the oldest files are deleted once the total
 * size passes its limit. Callers enqueue records, and enqueue turns every ten into one string; a
 * timer created in the constructor turns any leftovers into a string every 15 seconds and wakes
 * the thread. run drains those strings and parks when none are left, so start() must be called
 * before anything reaches disk. getZipFiles packs either the whole log root or one day's folder.
 */
package com.galdarix.uhome.uplog.tofile.writefile;

import com.galdarix.uhome.uplog.tofile.writefile.callback.WriteResult;
import com.galdarix.uhome.uplog.tofile.zipfile.ZipUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogWriteThread extends Thread implements SymbolDef {
    private static final String TAG = LogWriteThread.class.getSimpleName();

    /**
     * Used until setLogPath receives a non-empty path.
     */
    private static final String DEFAULT_LOG_PATH = "/storage/emulated/0/uhomelog";

    /**
     * Timer period and initial delay in seconds: the first flush runs at once, then one every 15
     * seconds.
     */
    private static final int WRITE_LOG_INTERVAL = 15;
    private static final int WRITE_LOG_DELAY = 0;

    /**
     * Folder directly under the log root; when empty or containing "-" it is replaced by
     * year-month on each write, and getZipFiles relies on it having been set or derived.
     */
    private String firstLevelFolder;
    // Package name written before each log line
    private String packageName;
    /**
     * Single records waiting to be batched; always touched inside a lock on this queue, together
     * with logCacheStrBuilder.
     */
    private final ConcurrentLinkedQueue<WriteFileModel> cachedLogQueue = new ConcurrentLinkedQueue<>();
    /**
     * Batched strings ready for disk; filled by enqueue and the timer, drained only by run.
     */
    private final ConcurrentLinkedQueue<String> writeLogQueue = new ConcurrentLinkedQueue<>();
    /**
     * Root of all logs; also the folder whose total size is measured and trimmed.
     */
    private String logPath = DEFAULT_LOG_PATH;
    private boolean mIsSaveToFile = false;
    private String logSuffix = DEFAULT_LOG_SUFFIX;
    /**
     * Bytes; once the current file is larger than this, the next batch goes to the next numbered
     * file.
     */
    private long maxFileSize = DEFAULT_MAX_LOG_FILE_SIZE;
    private long totalLogSize = DEFAULT_TOTAL_LOG_FILE_SIZE;
    /**
     * Name of the file written last, shaped hour_n.suffix, e.g. "14_2.log"; reset to hour_0 when
     * the hour changes.
     */
    private String currentWriteFileName;
    /**
     * Bytes under the log root as tracked here; zero means not yet measured and forces a full
     * folder scan.
     */
    private long currentTotalLogSize = 0L;
    /**
     * Shared by enqueue and flushCachedLogs, so used only inside the cachedLogQueue lock and
     * emptied after each batch.
     */
    private StringBuilder logCacheStrBuilder = new StringBuilder();
    private Logger mLogger;

    public LogWriteThread() {
        mLogger = Logger.getLogger(TAG);
        mLogger.setLevel(Level.ALL);
        // The timer runs flushCachedLogs then awake on its own thread, so fewer than ten waiting
        // records still reach disk within about 15 seconds.
        ScheduledExecutorService scheduledExecutorService
                = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                flushCachedLogs();
                awake();
            }
        }, WRITE_LOG_DELAY, WRITE_LOG_INTERVAL, TimeUnit.SECONDS);
    }

    /**
     * A non-empty path gets a separator and the root folder name appended, e.g. "/sdcard" becomes
     * "/sdcard/uhomelog"; null or empty restores the default. Nothing is created on disk here.
     */
    public void setLogPath(String savePath) {
        if (WriteUtil.isEmptyString(savePath)) {
            logPath = DEFAULT_LOG_PATH;
        } else {
            logPath = savePath;
            if (!logPath.endsWith(PATH_SEPARATOR)) {
                logPath += PATH_SEPARATOR;
            }
            logPath += LOG_ROOT_FOLDER;
        }

        mLogger.info("setLogPath, logPath: " + logPath);
    }

    public String getLogPath() {
        return logPath;
    }

    public void setIsSaveToFile(boolean isSaveToFile) {
        mIsSaveToFile = isSaveToFile;
    }

    public boolean getIsSavePath() {
        return mIsSaveToFile;
    }

    public void setMaxLogFileSize(long size) {
        maxFileSize = clipMaxLogFileSize(size);
    }

    /**
     * Clamps to 5 MiB..50 MiB, e.g. 1 MiB becomes 5 MiB and 80 MiB becomes 50 MiB.
     */
    private long clipMaxLogFileSize(long size) {
        return Math.min(MAX_LOG_FILE_SIZE, Math.max(MIN_LOG_FILE_SIZE, size));
    }

    public long getMaxLogFileSize() {
        return maxFileSize;
    }

    public void setTotalLogSize(long size) {
        totalLogSize = clipTotalLogFileSize(size);
    }

    /**
     * Clamps to 100 MiB..600 MiB, the upper bound being the default total size, so any larger
     * request becomes 600 MiB.
     */
    private long clipTotalLogFileSize(long size) {
        return Math.min(DEFAULT_TOTAL_LOG_FILE_SIZE, Math.max(MIN_TOTAL_LOG_FILE_SIZE, size));
    }

    public long getTotalLogSize() {
        return totalLogSize;
    }

    public void setLogSuffix(String suffix) {
        logSuffix = suffix;
    }

    public String getLogSuffix() {
        return logSuffix;
    }

    public void setFirstLevelFolder(String folder) {
        firstLevelFolder = folder;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the zip file, or null when the folder is missing, the times are malformed or packing
     * throws. If either time is empty the whole root is packed; otherwise only startTime picks one
     * day's folder and endTime is only checked for format.
     */
    public File getZipFiles(String zipName, String startTime, String endTime) {
        try {
            File logCacheFolder;
            String logPath = getLogPath();

            // Output the entire log directory
            if (WriteUtil.isEmptyString(startTime) ||
                    WriteUtil.isEmptyString(endTime)) {
                logCacheFolder = new File(logPath);
                if (!logCacheFolder.exists()) {
                    mLogger.info("getZipFiles, Log root folder is not exist, path: " + logCacheFolder.getAbsolutePath());
                    return null;
                }

                String zipPath;
                if (!WriteUtil.isEmptyString(zipName)) {
                    // Drops the trailing root folder name so the zip sits beside the root, e.g.
                    // root "/sdcard/uhomelog" and name "a" give "/sdcard/a.zip"; this relies on
                    // the root ending with that name, as both setLogPath and the default make it.
                    zipPath = logPath.substring(0, logPath.length() - LOG_ROOT_FOLDER.length()) + zipName + FILE_NAME_POINT + DEFAULT_ZIP_SUFFIX;
                } else {
                    // Without a name the zip is the root path plus ".zip", e.g.
                    // "/sdcard/uhomelog.zip".
                    zipPath = logPath + FILE_NAME_POINT + DEFAULT_ZIP_SUFFIX;
                }
                mLogger.info("getZipFiles, Create zip file path: " + zipPath);
                File zipFile = new File(zipPath);
                ZipUtil.pack(logCacheFolder, zipFile);
                return zipFile;
            }

            if (!checkGetZipParamValid(startTime, endTime)) {
                return null;
            }

            // startTime has already been checked to have four parts; cutting the last part and its
            // separator turns "Y-M-D-H" into the day folder name "Y-M-D".
            String[] timeEles  = startTime.split(FOLDER_SEPARATOR);
            String folderTimePath = startTime.substring(0, startTime.length() - timeEles[3].length() - 1);
            mLogger.info("getZipFiles, start date is: " + folderTimePath);

            logCacheFolder = new File(logPath + PATH_SEPARATOR + firstLevelFolder + PATH_SEPARATOR + folderTimePath);
            if (!logCacheFolder.exists()) {
                mLogger.info("getZipFiles, this folder is not exist, path: " + logCacheFolder.getAbsolutePath());
                return null;
            }

            String zipPath;
            if (!WriteUtil.isEmptyString(zipName)) {
                // Day zips are written inside the first-level folder, next to the day folders.
                zipPath = logPath + PATH_SEPARATOR + firstLevelFolder + PATH_SEPARATOR + zipName + FILE_NAME_POINT + DEFAULT_ZIP_SUFFIX;
            } else {
                zipPath = logPath + PATH_SEPARATOR + firstLevelFolder + PATH_SEPARATOR + folderTimePath + FILE_NAME_POINT + DEFAULT_ZIP_SUFFIX;
            }
            mLogger.info("getZipFiles, Create zip file, path: " + zipPath);
            File zipFile = new File(zipPath);

            ZipUtil.pack(logCacheFolder, zipFile);
            return zipFile;
        } catch (Exception e) {
            mLogger.severe("ERROR, msg: " + e.getMessage());
        }
        return null;
    }

    /**
     * Both times must contain "-" and split into exactly four parts; the parts are not checked as
     * numbers.
     */
    private boolean checkGetZipParamValid(String startTime, String endTime) {
        if (!startTime.contains(FOLDER_SEPARATOR) ||
                !endTime.contains(FOLDER_SEPARATOR)) {
            mLogger.warning("checkZipParam, 格式异常，年月日时需要用\"" + FOLDER_SEPARATOR + "\"进行分割. ");
            return false;
        }

        String[] startEles  = startTime.split(FOLDER_SEPARATOR);
        String[] endEles  = endTime.split(FOLDER_SEPARATOR);
        if (startEles.length != ZIP_PARAM_LENGTH ||
                endEles.length != ZIP_PARAM_LENGTH) {
            mLogger.warning("checkZipParam, 参数不对，需要年-月-日-时. ");
            return false;
        }

        return true;
    }

    @Override
    public void run() {
        // The emptiness check is repeated after every park, which also covers park returning
        // without an unpark.
        while (true) {
            if (!writeLogQueue.isEmpty()) {
                try {
                    buildLogInfoToWrite(writeLogQueue.poll());
                } catch (Exception e) {
                    // A failed batch is printed and dropped, and the loop moves on to the next
                    // one.
                    e.printStackTrace();
                }
            } else {
                // An unpark issued before this park leaves a permit that makes park return at
                // once, so a batch added between the isEmpty check and here is not left waiting.
                LockSupport.park();
            }
        }
    }

    /**
     * Records with a null message are dropped. Records are held until 10 have gathered, then
     * turned into one string and queued. Fewer than 10 waiting records are queued by the timer
     * wake-up.
     */
    public void enqueue(WriteFileModel fileModel) {
        if (fileModel == null || fileModel.getMsg() == null) {
            return;
        }

        // The size check, the draining and the shared builder must not interleave with the timer's
        // flushCachedLogs.
        synchronized (cachedLogQueue) {
            cachedLogQueue.add(fileModel);
            // With ten per batch, the tenth record drains all ten into one string.
            if (cachedLogQueue.size() >= PER_WRITE_FILE_LOG_COUNT) {
                while (!cachedLogQueue.isEmpty()) {
                    logCacheStrBuilder.append(buildLogInfo(cachedLogQueue.poll()));
                }
                writeLogQueue.add(logCacheStrBuilder.toString());
                logCacheStrBuilder.setLength(0);

                // Wake up the write thread
                awake();
            }
        }
    }

    /**
     * Turns any records still held into one string and queues it for the writer.
     */
    private void flushCachedLogs() {
        synchronized (cachedLogQueue) {
            // Returning early keeps an empty timer tick from queueing an empty string.
            if (cachedLogQueue.isEmpty()) {
                return;
            }
            while (!cachedLogQueue.isEmpty()) {
                logCacheStrBuilder.append(buildLogInfo(cachedLogQueue.poll()));
            }
            writeLogQueue.add(logCacheStrBuilder.toString());
            logCacheStrBuilder.setLength(0);
        }
    }

    /**
     * Produces "time package level tag msg\n"; the package and its space are left out when
     * packageName is empty.
     */
    private String buildLogInfo(WriteFileModel fileModel) {
        StringBuilder logStrBuilder = new StringBuilder();
        logStrBuilder.append(fileModel.getTime()).append(" ");
        if (!WriteUtil.isEmptyString(packageName)) {
            logStrBuilder.append(packageName).append(" ");
        }
        logStrBuilder.append(fileModel.getLevel()).append(" ")
                .append(fileModel.getTag()).append(" ")
                .append(fileModel.getMsg()).append("\n");

        return logStrBuilder.toString();
    }

    /**
     * Gives the writer thread a permit; if it is not parked, its next park returns at once.
     */
    public void awake() {
        LockSupport.unpark(this);
    }

    /**
     * Runs on the writer thread once per batch. It picks folder and file from the current local
     * time, trims old logs if over the total limit, moves to the next number if the file is too
     * big, then appends.
     */
    private void buildLogInfoToWrite(String logMsg) {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));

        // Calendar.MONTH获取的月份从0开始，没有注意的一般都会少一个月份
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String date = String.valueOf(calendar.get(Calendar.DATE));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));

        // Month and day are not zero-padded here or in the day folder, e.g. month 3 gives "3".
        if (WriteUtil.isEmptyString(firstLevelFolder) || firstLevelFolder.contains(FOLDER_SEPARATOR)) {
            firstLevelFolder = year + FOLDER_SEPARATOR + month;
        }

        // When writing to a file, first check whether it is the same hour. If it is not the same hour, set a new number (within this hour, please note that if you exceed the maximum size, a new file will be created, _n, _n + 1)
        if (WriteUtil.isEmptyString(currentWriteFileName) ||
                !WriteUtil.isSameHour(currentWriteFileName, hour)) {
            // Numbering restarts at 0 each new hour, e.g. "9_0.log".
            currentWriteFileName = hour + NAME_SEPARATOR + 0 + FILE_NAME_POINT + logSuffix;
        }

        String folderPartialPath = year + FOLDER_SEPARATOR + month + FOLDER_SEPARATOR + date  + PATH_SEPARATOR;
        // Gives root/firstLevelFolder/year-month-day/, matching the folder getZipFiles looks up.
        String logFolderPath = logPath + PATH_SEPARATOR + firstLevelFolder + PATH_SEPARATOR + folderPartialPath;

        // Each log record must first obtain the size of the data folder to check whether the over limit needs to delete the previous operation
        updateCurrentTotalSize(logPath);

        String logFilePath = WriteUtil.createLogPath(logFolderPath, currentWriteFileName);
        File currentWriteLogFile = new File(logFilePath);
        // Only the current file is checked: "14_0.log" over maxFileSize gives substring "_0",
        // number 0, new name "14_1.log". The write callback then makes that the current name, so
        // later batches check "14_1.log".
        if (currentWriteLogFile.exists()
                && currentWriteLogFile.isFile()
                && WriteUtil.isSameHour(currentWriteLogFile.getName(), hour)) {
            if (currentWriteLogFile.length() > maxFileSize) {
                // Rename the file
                String fileName = currentWriteLogFile.getName();
                // The name must contain "_" before "."; otherwise parsing throws and run drops the
                // batch.
                String currentNum = fileName.substring(fileName.indexOf(NAME_SEPARATOR), fileName.indexOf(FILE_NAME_POINT));
                int num = Integer.parseInt(currentNum.substring(1));
                num += 1;
                String newLogName = hour + NAME_SEPARATOR + num + FILE_NAME_POINT + logSuffix;
                mLogger.info("logSize > " + maxFileSize + ", newLogName: " + newLogName);
                logFilePath = WriteUtil.createLogPath(logFolderPath, newLogName);
            };
        }

        writeToFile(logFilePath, logMsg);
    }

    private void updateCurrentTotalSize(String rootFolderPath) {
        if (currentTotalLogSize == 0L) { // Means it must be the first time you write to a file
            currentTotalLogSize = WriteUtil.getFileSizeBytes(rootFolderPath);
        } else if (currentTotalLogSize >= totalLogSize) { // It needs to be deleted when it is larger than the restricted size
            List<File> allFiles = WriteUtil.listFileSortByModifyTime(rootFolderPath);
            if (!allFiles.isEmpty()) {
                // Oldest by modification time, since the list is sorted ascending.
                File file = allFiles.get(0);
                deleteOldFileDir(file);
            }
        }
    }

    private void deleteOldFileDir(File file) {
        File fileDir = file.getParentFile();
        // A parent holding only this file is removed whole so no empty day folder remains; a
        // measured size is subtracted only after a successful delete.
        if (fileDir.isDirectory()
                && fileDir.list().length == 1) {
            // If there is only one file in this directory, delete the entire directory
            long size = WriteUtil.getFileSizeBytes(fileDir.getAbsolutePath());
            boolean result = WriteUtil.deleteFile(fileDir);
            mLogger.info("delete dir : " + fileDir.getName() + ", result: " + result);
            if (result) {
                currentTotalLogSize -= size;
            }
        } else {
            long size = file.length();
            boolean result = WriteUtil.deleteFile(file);
            mLogger.info("delete file : " + file.getName() + ", result: " + result);
            if (result) {
                currentTotalLogSize -= size;
            }
        }
    }

    private void writeToFile(final String filePath, String logInfo) {
        // The callback runs on the writer thread right after the append and updates the tracked
        // total and current file name.
        writeStringToFile(filePath, logInfo, new WriteResult<Boolean, Integer>() {
            @Override
            public void onResult(Boolean isSuccess, Integer value) {
                if (isSuccess) {
                    // Adds the batch's byte count so the total grows without rescanning the
                    // folder.
                    currentTotalLogSize += value;
                }

                // Later writes continue in the file written last
                currentWriteFileName = filePath.substring(filePath.lastIndexOf(PATH_SEPARATOR) + 1);
            }
        });
    }

    /**
     * Opens in append mode, so each batch goes to the end and a missing file is created. The
     * reported size is the string's byte length in the platform default charset; on IOException
     * the callback gets false and 0.
     */
    private void writeStringToFile(String filePath, String fileContent, WriteResult<Boolean, Integer> writeResult) {
        File file = new File(filePath);
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(fileContent);
            bufferedWriter.flush();
            if (writeResult != null) {
                writeResult.onResult(true, fileContent.getBytes().length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (writeResult != null) {
                writeResult.onResult(false, 0);
            }
        } finally {
            // close
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
