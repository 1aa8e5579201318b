/*
 * Holds one download's source and target URIs, sizes, MIME type and state code. Equality depends
 * only on the two URIs, which is how the manager detects duplicates and keys its set and maps.
 */
package com.galdarix.uhome.uplus.downloader;

import java.io.Serializable;

/**
 * 下载任务
 *
 */
public class UpDownloadRecord implements Serializable {

    /**
     * 创建
     */
    public static final int STATE_CREATE = 0x00;

    /**
     * 等待下载
     */
    public static final int STATE_PENDING = 0x01;

    /**
     * 下载中
     */
    public static final int STATE_RUNNING = 0x02;

    /**
     * 暂停
     */
    public static final int STATE_PAUSE = 0x03;

    /**
     * 下载成功
     */
    public static final int STATE_SUCCESS = 0x0a;

    /**
     * 下载失败
     */
    public static final int STATE_FAILURE = 0x0b;

    /**
     * 已取消
     */
    public static final int STATE_CANCEL = 0x0c;

    /**
     * One of the STATE_ codes; the download loop reads it after each chunk, so setting CANCEL
     * stops the transfer.
     */
    private int state;

    private String sourceUri;

    /**
     * Before the request it briefly holds the bytes already on disk, then the resume offset plus
     * Content-Length.
     */
    private long sourceSize;

    private String targetUri;

    /**
     * Bytes in the target file so far, including bytes kept from an earlier run.
     */
    private long targetSize;

    private String mimeType;

    /**
     * Bytes received in the current run only, unlike targetSize.
     */
    private long blockSize;


    public void setBlockSize(long blockSize) {
        this.blockSize = blockSize;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }

    public long getSourceSize() {
        return sourceSize;
    }

    public void setSourceSize(long sourceSize) {
        this.sourceSize = sourceSize;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }

    public long getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(long targetSize) {
        this.targetSize = targetSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpDownloadRecord that = (UpDownloadRecord) o;

        // Both URIs are dereferenced without null checks here and in hashCode. Changing either
        // after the record enters the manager's set or maps would break lookup.
        return sourceUri.equals(that.sourceUri) && targetUri.equals(that.targetUri);
    }

    @Override
    public int hashCode() {
        int result = sourceUri.hashCode();
        result = 31 * result + targetUri.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "UpDownloadRecord{" +
                "state=" + state +
                ", sourceUri='" + sourceUri + '\'' +
                ", sourceSize=" + sourceSize +
                ", targetUri='" + targetUri + '\'' +
                ", targetSize=" + targetSize +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }

}
