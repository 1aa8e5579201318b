/*
 * Shared string and numeric constants for log file names, paths, the timestamp format, write
 * batching and size limits; sizes are long byte counts, for example the default total of 600L *
 * 1024 * 1024 = 629,145,600 bytes.
 */
package com.galdarix.uhome.uplog.core.define;

/**
 * 用于封装SDK内用到的一些皆知符号常量值
 */
public interface SymbolDef {

    String FOLDER_SEPARATOR = "-";
    String PATH_SEPARATOR = "/";
    String FILE_NAME_POINT = ".";
    String NAME_SEPARATOR = "_";
    /**
     * Suffixes carry no leading dot; the dot is held separately in FILE_NAME_POINT.
     */
    String DEFAULT_LOG_SUFFIX = "log";
    String DEFAULT_ZIP_SUFFIX = "zip";

    // 日志文件根目录名称
    String LOG_ROOT_FOLDER = "uhomelog";

    // year-month-day-hour:min:sec.us-zone
    String LOG_DATE_FORMAT = "yyyy-MM-dd-HH:mm:ss.SSSSSSZ";

    // 每次写入文件的日志条数为 10
    int PER_WRITE_FILE_LOG_COUNT = 10;
    // 最大的单条日志长度为 4000
    int PER_LOG_MAX_LENGTH = 4000;

    /** 默认总本地日志文件总缓存大小 600MB */
    long DEFAULT_TOTAL_LOG_FILE_SIZE = 600L * 1024 * 1024;
    /** 总本地日志文件总缓存大小最小 100MB */
    long MIN_TOTAL_LOG_FILE_SIZE = 100L * 1024 * 1024;

    /** 默认最大的日志文件大小 20MB */
    long DEFAULT_MAX_LOG_FILE_SIZE = 20L * 1024 * 1024;
    /** 单个日志文件最大的缓存大小为 50MB */
    long MAX_LOG_FILE_SIZE = 50L * 1024 * 1024;
    /** 单个日志文件最小的缓存大小为 5MB */
    long MIN_LOG_FILE_SIZE = 5L * 1024 * 1024;
}
