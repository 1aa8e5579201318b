/*
 * Base for a download task. The link and callback are fixed at construction, alongside timing,
 * size, IP and retry numbers and three record lists that the download run fills for reporting. The
 * lists are copy-on-write, so adding from one thread while another iterates or prints them never
 * throws ConcurrentModificationException. Subclasses supply everything beyond these fields.
 */
package com.galdarix.uhome.uplus.resource.delegate.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载任务. The link being downloaded, its callback, and what is recorded about the download for
 * the tracker: start/end time, size, resolved IP, retries, and per-attempt, network and
 * foreground/background records (added from the download, connectivity and lifecycle threads).
 */
public abstract class UpDownloadHandle {

    private final String link;
    private final UpDownloadCallback callback;
    /**
     * These stay 0 until their setters run.
     */
    private long startDownloadTime;
    private long endDownloadTime;
    private long fileSize;
    private String resourceIP;
    private int reTryCount;
    /**
     * Each add copies the backing array, and each read or iteration sees a snapshot without
     * locking.
     */
    private final List<UpDownloadBlockInfo> upDownloadBlockInfos = new CopyOnWriteArrayList<>();
    private final List<UpDownloadNetInfo> upDownloadNetInfos = new CopyOnWriteArrayList<>();
    private final List<UpDownloadBackgroundRunInfo> upDownloadBackgroundRunInfos = new CopyOnWriteArrayList<>();

    protected UpDownloadHandle(String link, UpDownloadCallback callback) {
        this.link = link;
        this.callback = callback;
    }

    public String getLink() {
        return link;
    }

    public UpDownloadCallback getCallback() {
        return callback;
    }

    public long getStartDownloadTime() {
        return startDownloadTime;
    }

    public void setStartDownloadTime(long startDownloadTime) {
        this.startDownloadTime = startDownloadTime;
    }

    public long getEndDownloadTime() {
        return endDownloadTime;
    }

    public void setEndDownloadTime(long endDownloadTime) {
        this.endDownloadTime = endDownloadTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getResourceIP() {
        return resourceIP;
    }

    public void setResourceIP(String resourceIP) {
        this.resourceIP = resourceIP;
    }

    public int getReTryCount() {
        return reTryCount;
    }

    /**
     * The count is a plain set, and nothing here increments it; the caller keeps the number.
     */
    public void setReTryCount(int reTryCount) {
        this.reTryCount = reTryCount;
    }

    /**
     * This returns the live list, so anything a caller adds through it skips the null check in
     * addUpDownloadBlockInfo.
     */
    public List<UpDownloadBlockInfo> getUpDownloadBlockInfos() {
        return upDownloadBlockInfos;
    }

    public void addUpDownloadBlockInfo(UpDownloadBlockInfo info) {
        if (info != null) {
            upDownloadBlockInfos.add(info);
        }
    }

    public List<UpDownloadNetInfo> getUpDownloadNetInfos() {
        return upDownloadNetInfos;
    }

    /**
     * A null snapshot (no UpConnectionMonitor) is not recorded.
     */
    public void addUpDownloadNetInfo(UpDownloadNetInfo info) {
        if (info != null) {
            upDownloadNetInfos.add(info);
        }
    }

    public List<UpDownloadBackgroundRunInfo> getUpDownloadBackgroundRunInfos() {
        return upDownloadBackgroundRunInfos;
    }

    public void addUpDownloadBackgroundRunInfo(UpDownloadBackgroundRunInfo info) {
        if (info != null) {
            upDownloadBackgroundRunInfos.add(info);
        }
    }

    @Override
    public String toString() {
        // The text begins with ", " and has no class name or braces. Each list prints its records
        // through their own toString.
        return ", startDownloadTime=" + startDownloadTime +
                ", endDownloadTime=" + endDownloadTime +
                ", fileSize=" + fileSize +
                ", resourceIP='" + resourceIP + '\'' +
                ", reTryCount=" + reTryCount +
                ", blockInfos=" + upDownloadBlockInfos +
                ", netInfos=" + upDownloadNetInfos +
                ", backgroundRunInfos=" + upDownloadBackgroundRunInfos;
    }
}
