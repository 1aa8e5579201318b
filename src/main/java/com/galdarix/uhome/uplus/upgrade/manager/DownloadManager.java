/*
 * A process-wide singleton that wraps one UpDownloader. It keeps download records keyed by URL and
 * progress subjects keyed by caller-chosen strings. createDownloadTask registers a record and
 * stores it, cancelTask removes it from the downloader, and getTask reads it back by URL. The
 * progress map only stores, returns and drops PublishSubjects for other code to emit on or
 * observe.
 */
package com.galdarix.uhome.uplus.upgrade.manager;

import android.net.Uri;

import com.galdarix.uhome.uplus.downloader.UpDownloadListener;
import com.galdarix.uhome.uplus.downloader.UpDownloadRecord;
import com.galdarix.uhome.uplus.downloader.UpDownloader;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DownloadManager {
    /**
     * The instance is created eagerly, so the constructor reads UpgradeManager's context when this
     * class is first initialised.
     */
    private static DownloadManager instance = new DownloadManager();
    private LinkedHashMap<String, UpDownloadRecord> tasks;//记录本地任务
    private UpDownloader upDownloader;
    //udpate下载进度
    private HashMap<String, PublishSubject<Integer>> publishSubjectMap;

    public static DownloadManager getInstance() {
        return instance;
    }

    private DownloadManager() {
        tasks = new LinkedHashMap<>();
        publishSubjectMap = new HashMap<>();
        upDownloader = UpDownloader.initialize(UpgradeManager.getInstance().getContext());
    }

    /**
     * @param downloadUrl   下载地址
     * @param outPath       地址
     * @param fileName      文件名
     * @param fileDigest    md5
     */
    public void createDownloadTask(String downloadUrl, File outPath,
                                   String fileName, String fileDigest,
                                   UpDownloadListener downloadListener) {
        UpDownloadRecord downloadRecord = upDownloader.createRecord(
                Uri.parse(downloadUrl), outPath, fileName, fileDigest, downloadListener);
        // A second task for the same URL replaces the earlier entry in the map. The earlier record
        // is not removed from the downloader here.
        tasks.put(downloadUrl, downloadRecord);
    }

    /**
     * 任务取消
     */
    public void cancelTask(String downloadUrl, boolean isPause) {
        // Errors are logged and not rethrown. The record leaves the map only when isPause is true.
        // With false, getTask still returns it after the downloader has dropped it.
        try {
            UpDownloadRecord downloadRecord = tasks.get(downloadUrl);
            if (null != downloadRecord) {
                upDownloader.removeRecord(downloadRecord);
            }
            if(isPause){
                tasks.remove(downloadUrl);
            }
        } catch (Exception e) {
            UpgradeLog.logger().error("removeDownloadRecord error=" + e);
        }
    }

    /**
     * 进度指示
     */
    public void putPublishProgress(String key, PublishSubject<Integer> publishSubject) {
        // An existing subject under the same key is replaced.
        publishSubjectMap.put(key, publishSubject);
    }


    public void removePublishProgress(String key) {
        publishSubjectMap.remove(key);
    }

    /**
     * Returns null for a key that was never put or has been removed.
     */
    public PublishSubject<Integer> getPublishProgress(String key){
        return publishSubjectMap.get(key);
    }

    public UpDownloadRecord getTask(String downloadUrl) {
        return tasks.get(downloadUrl);
    }
}
