/*
 * Records exceptions as protobuf LogMetaData, each in its own file under <root>/exception named by
 * its timestamp, lists that folder, and maps exception times to regular log files whose names
 * begin with a timestamp. One SimpleDateFormat both names exception files and parses query times
 * and log file names, so searches only work on names written in that same pattern.
 */
package com.galdarix.uhome.uplog.core.delegate.impl;

import com.galdarix.uhome.uplog.core.UpLogSettings;
import com.galdarix.uhome.uplog.core.delegate.ExceptionDelegate;
import com.galdarix.uhome.uplog.core.utils.WriteUtil;
import com.galdarix.uhome.uplog.tofile.LogMetaDataProto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ExceptionHandler implements ExceptionDelegate {

    private final UpLogSettings mSettings;

    /**
     * SimpleDateFormat.parse reads a leading date and ignores trailing text, so a file name such
     * as <time>.<suffix> parses to its time.
     */
    private final SimpleDateFormat format;

    public ExceptionHandler(UpLogSettings settings) {
        format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSSSSSZ", Locale.getDefault());
        this.mSettings = settings;
    }

    /**
     * Stamps the record with the current time and the Exception level; the debug setting picks the
     * test-mode or normal-mode label.
     */
    private LogMetaDataProto.LogMetaData buildMetaData(String message,String tag) {
        String timeStamp = format.format(System.currentTimeMillis());
        return LogMetaDataProto.LogMetaData.newBuilder()
                .setTime(timeStamp)
                .setLevel(ExceptionDelegate.EXCEPTION_LEVEL)
                .setTestMode(mSettings.isOpenDebug() ? "测试模式" : "正常模式")
                .setLogMessage(message)
                .setSessionId(mSettings.getSessionId())
                .setTag(tag)
                .setUserId(mSettings.getUserId())
                .build();
    }

    @Override
    public void writeException(String message, String tag) {
        if (message == null || message.isEmpty()) {
            return;
        }
        //封装crash信息
        LogMetaDataProto.LogMetaData data = buildMetaData(message,tag);
        // The name comes from the record's own time, so exceptions normally land in separate
        // files; two with the same formatted instant append to one file.
        String fileName = data.getTime() + "." + mSettings.getLogSuffix();
        String path = WriteUtil.createLogPath(mSettings.getSaveRootPath() + "/" + EXCEPTION_PATH, fileName);
        //存储到本地异常日志目录
        writeFile(path, data);
    }

    @Override
    public List<File> checkExceptionFile() {
        String path = mSettings.getSaveRootPath() + "/" + EXCEPTION_PATH;
        File file = new File(path);
        if (file.isDirectory() && !file.exists()) {
            return Collections.emptyList();
        }
        File[] files = file.listFiles();
        return files == null || files.length == 0 ?
                Collections.emptyList() : Arrays.<File>asList(files);
    }

    /**
     * 查询异常日志对应的日志的位置
     *
     * @param timeList timeList 异常发生的时间戳
     * @return 相关的日志文件
     */
    @Override
    public List<File> searchLogForException(List<String> timeList) {
        // Empty when the log folder is missing or empty. Each time is matched on its own, and a
        // parse failure only skips that time. The HashSet pass drops files matched by several
        // times but loses list order.
        File file = new File(mSettings.getSaveLogPath());
        if (!file.exists()) {
            return Collections.emptyList();
        }
        List<File> fileList = WriteUtil.listFileSortByModifyTime(file.getPath());
        if (fileList.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<File> dataList = new ArrayList<>();
        for (String time : timeList) {
            try {
                this.findRelatedLogFile(time, fileList, dataList);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        Set<File> fileSet = new HashSet<>(dataList);
        dataList.clear();
        dataList.addAll(fileSet);
        return dataList;
    }

    /**
     * 找到异常日志的上层日志文件
     *
     * @param start    异常的起始时间
     * @param fileList 按修改时间排序的日志文件
     * @param dataList dataList
     */
    private void findRelatedLogFile(String start, List<File> fileList, List<File> dataList) throws Exception {
        // Scans from the end of the list and stops at the first file whose name time is not after
        // the exception, adding it and the entry before it. Example: names 10:00, 10:05, 10:10 and
        // an exception at 10:07 add the 10:05 and 10:00 files.
        long begin = format.parse(start).getTime();
        for (int i = fileList.size() - 1; i >= 0; i--) {
            String name = fileList.get(i).getName();
            if (format.parse(name).getTime() <= begin) {
                dataList.add(fileList.get(i));
                if (i > 0) {
                    dataList.add(fileList.get(i - 1));
                }
                break;
            }
        }
    }

    /**
     * @param path     文件路径
     * @param metaData 封装的数据
     */
    private void writeFile(String path, LogMetaDataProto.LogMetaData metaData) {
        // Appends in length-delimited protobuf form so several records in one file read back one
        // by one; errors are printed and swallowed.
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, true);
            metaData.writeDelimitedTo(fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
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
}
