/*
 * Download handle that also keeps the downloader record of its current attempt, so cancel() can
 * remove that record.
 */
package com.galdarix.uhome.uplus.resource.delegate.download.impl;

import com.galdarix.uhome.uplus.downloader.UpDownloadRecord;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadCallback;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadHandle;

public class UpDownloaderHandle extends UpDownloadHandle {
    private UpDownloadRecord record;
    UpDownloaderHandle(String link, UpDownloadCallback callback){
        super(link, callback);
    }

    public UpDownloadRecord getRecord() {
        return record;
    }

    /**
     * Replaced on every attempt, so it holds only the latest attempt's record.
     */
    public void setRecord(UpDownloadRecord record) {
        this.record = record;
    }

    @Override
    public String toString() {
        String parent = super.toString();
        return "UpDownloaderHandle{" +
                "link='" + getLink() + '\'' +
                parent +
                "}";
    }
}
