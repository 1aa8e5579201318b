/*
 * Records the result of one download block: its start and end times, its size, whether it
 * succeeded, and why it failed. Setters fill it as the block runs, and toString prints every field
 * for logs.
 */
package com.galdarix.uhome.uplus.resource.delegate.download;

/**
 * 下载分块信息
 */
public class UpDownloadBlockInfo {
    /**
     * 分块开始时间
     */
    private long blockStartTime = 0;
    /**
     * 分块结束时间
     */
    private long blockEndTime = 0;

    /**
     * 分块大小
     */
    private long blockSize = 0;
    /**
     * 下载分块结果
     */
    private boolean blockResult = true;

    /**
     * 分块下载失败原因
     */
    private String blockFailedReason;

    /**
     * Starts as true, so a block counts as a success until setBlockResult(false) is called.
     */
    public boolean isBlockResult() {
        return blockResult;
    }

    public void setBlockResult(boolean blockResult) {
        this.blockResult = blockResult;
    }

    public long getBlockEndTime() {
        return blockEndTime;
    }

    public void setBlockEndTime(long blockEndTime) {
        this.blockEndTime = blockEndTime;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(long blockSize) {
        this.blockSize = blockSize;
    }

    public long getBlockStartTime() {
        return blockStartTime;
    }

    public void setBlockStartTime(long blockStartTime) {
        this.blockStartTime = blockStartTime;
    }

    /**
     * Stays null until a failure is recorded, and toString then prints it as "null".
     */
    public String getBlockFailedReason() {
        return blockFailedReason;
    }

    public void setBlockFailedReason(String blockFailedReason) {
        this.blockFailedReason = blockFailedReason;
    }

    @Override
    public String toString() {
        // The times and size print as 0 when they were never set, for example before the block
        // finishes.
        return "UpDownloadBlockInfo{" +
                " blockStartTime=" + blockStartTime +
                ", blockEndTime=" + blockEndTime +
                ", blockSize=" + blockSize +
                ", blockResult=" + blockResult +
                ", blockFailedReason=" + blockFailedReason +
                '}';
    }
}
