package com.galdarix.uhome.uplog.core.delegate;

import java.io.File;
import java.util.List;

/**
 * description: 异常写日志
 */
public interface ExceptionDelegate {

    /**
     * Tag used when crash information is written through writeException.
     */
    String CRASH_EXCEPTION = "CrashException";

    /**
     * 异常日志的缓存目录
     */
    String EXCEPTION_PATH = "exception";

    /**
     * 日志等级
     */
    String EXCEPTION_LEVEL = "Exception";

    /**
     * Tag for additional exception details written alongside a crash.
     */
    String EXCEPTION_INFO = "ExceptionInfo";

    /**
     * 写入异常日志
     *
     * @param log 日志信息
     * @param tag 日志标签
     */
    void writeException(String log, String tag);


    /**
     * 检查异常文件
     */
    List<File> checkExceptionFile();

    /**
     * 查询异常日志
     *
     * @param timeList timeList 需要查询的异常日志时间
     * @return 相关的日志文件
     */
    List<File> searchLogForException(List<String> timeList);

}
