/*
 * Generic two-argument callback through which a log file write reports its result.
 */
package com.galdarix.uhome.uplog.core.callback;

/**
 * 日志文件写入回调
 */
public interface WriteResult<T, S> {

    void onResult(T t, S s);

}
