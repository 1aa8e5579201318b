/*
 * Callbacks through which a log upload reports success, completion, integer progress and failure.
 */
package com.galdarix.uhome.uplog.core.callback;

/**
 * 封装日志上传时所有可能的回调信息
 */
public interface UpLoadCallback {

    void onSuccess();

    void onComplete();

    void progress(int progress);

    void onFailed(Throwable throwable);
}
