/*
 * Implements every download callback as an empty method, so a listener can extend it and override
 * only the events it cares about.
 */
package com.galdarix.uhome.uplus.downloader;

public class UpDownloadListenerAdapter implements UpDownloadListener {

    public void onTaskStart(UpDownloadRecord task) {
    }

    public void onTaskPause(UpDownloadRecord task) {
    }

    public void onTaskFailure(UpDownloadRecord task, Throwable throwable) {
    }

    public void onTaskSuccess(UpDownloadRecord task) {
    }

    public void onTaskCancel(UpDownloadRecord task) {
    }

    public void onProgressChanged(UpDownloadRecord task, int progress) {
    }

}
