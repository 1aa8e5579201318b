/*
 * Contract for the component that persists log records to files, reports through a WriteListener
 * when a file passes its size limit, prunes cached and older-version logs, zips logs for a time
 * range and lists the zip archives already made.
 */
package com.galdarix.uhome.uplog.core.delegate;

import com.galdarix.uhome.uplog.core.callback.WriteListener;
import com.galdarix.uhome.uplog.core.model.LogMessageModel;

import java.io.File;
import java.util.List;

public interface UpLogWriteFileDelegate {

    /**
     * 写日志到文件
     */
    void writeToFile(LogMessageModel logMessageModel);


    /**
     * 本地日志已使用最大空间回调
     *
     * @param writeListener fullMaxFileSize
     */
    void setWriteFullListener(WriteListener writeListener);

    /**
     * 清理本地文件
     */
    void clearLocalCache();

    /**
     * 清理历史目录下的日志文件
     */
    void cleanHistoryLogCache();



    /**
     * 打包日志
     */
    File getZipFile(String zipName, String startTime, String endTime, boolean isDeleteOrigin);


    /**
     * 检查日志压缩文件
     */
    List<File> checkLogZipFiles();


}
