/*
 * Adapts an RxJava observer to upload callbacks: onNext becomes onUploadSuccess, onError becomes
 * onUploadFail, and byte counts become percentages.
 */
package com.galdarix.uhome.uplog.upload.helper;

import io.reactivex.observers.DefaultObserver;

public abstract class FileUploadObserver<T> extends DefaultObserver<T> {

    /**
     * 上传成功的回调
     */
    public abstract void onUploadSuccess(T t);

    /**
     * 上传失败回调
     */
    public abstract void onUploadFail(Throwable e);

    /**
     * 上传进度回调
     */
    public abstract void onProgress(int progress);

    /**
     * 成功
     */
    @Override
    public void onNext(T t) {
        onUploadSuccess(t);
    }

    /**
     * 失败
     */
    @Override
    public void onError(Throwable e) {
        onUploadFail(e);
    }

    /**
     * 完成
     */
    @Override
    public void onComplete() {

    }

    /**
     * 上传进度回调
     *
     * @param bytesWritten
     * @param contentLength
     */
    public void onProgressChange(long bytesWritten, long contentLength) {
        // Integer percentage, multiplied before dividing, so 512 of 2048 bytes gives 51200 / 2048
        // = 25; contentLength must be positive.
        long speed = bytesWritten * 100 / contentLength;
        // 最后会跑到100%
        onProgress((int) speed);
    }
}
