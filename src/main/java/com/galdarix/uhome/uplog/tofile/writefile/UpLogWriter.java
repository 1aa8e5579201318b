/*
 * Contract for a writer that stores leveled, tagged messages in files, takes settings for package,
 * version, save path, sizes and suffix, and packs stored logs into a zip file.
 */
package com.galdarix.uhome.uplog.tofile.writefile;

import com.galdarix.uhome.uplog.core.UpLogLevel;

import java.io.File;

public interface UpLogWriter {
    void writeLogToFile(UpLogLevel level, String tag, String message);
    void setPackageName(String packageName);
    void setVersionName(String versionName);
    void setSavePath(String savePath);
    void setIsSaveToFile(boolean isSaveToFile);
    void setMaxFileSize(long size);
    void setTotalLogSize(long size);
    void setLogSuffix(String logSuffix);
    File getZipFiles(String zipName, String startTime, String endTime);
}
