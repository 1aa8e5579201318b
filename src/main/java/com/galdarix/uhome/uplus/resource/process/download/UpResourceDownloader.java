/*
 * Downloads a task's resource file through a download delegate, then waits in a loop that sleeps
 * in one-second steps until its state becomes terminal. Before starting, and again whenever no
 * download handle exists, it checks connectivity and the download policy. A problem sends a prompt
 * to the prompter and parks the processor in WAITING until resume, cancel or the prompt timeout
 * ends it. ResourceDownloadListener callbacks move the state to RUNNING, SUCCESS, FAILURE or
 * CANCEL. process then turns the final state into a result and reports tracking data, and recycle
 * deletes the downloaded file after a success.
 */
package com.galdarix.uhome.uplus.resource.process.download;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceProvider;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadCallbackAdapter;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadHandle;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourcePriority;
import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;
import com.galdarix.uhome.uplus.resource.operate.install.UpResourceInstaller;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

public class UpResourceDownloader extends UpResourceProcessorBase {

    private static final String TAG = UpResourceDownloader.class.getSimpleName();
    private final TimeDelegate timeDelegate;
    private final ConnectionDelegate connectionDelegate;
    private final UpDownloadDelegate downloadDelegate;
    /**
     * This value is compared with the current connection type, and it becomes TYPE_MOBILE when the
     * user accepts a network mismatch.
     */
    private int downloadPolicy;
    /**
     * Set at most once per process run; once it is non-null, the loop only waits and never starts
     * a second download.
     */
    private UpDownloadHandle handle;
    /**
     * Milliseconds an unanswered prompt may wait before the state becomes TIMEOUT.
     */
    private long promptTimeout;
    public static final long DEFAULT_PROMPT_TIMEOUT = 30 * 1000L;
    private String tempFile;
    private UpResourceProvider resourceProvider;

    public UpResourceDownloader(FileDelegate fileDelegate, TimeDelegate timeDelegate,
                                ConnectionDelegate connectionDelegate, UpDownloadDelegate downloadDelegate,
                                int downloadPolicy) {
        this(fileDelegate, timeDelegate, connectionDelegate, downloadDelegate, downloadPolicy, DEFAULT_PROMPT_TIMEOUT);
    }

    public UpResourceDownloader(FileDelegate fileDelegate, TimeDelegate timeDelegate,
                                ConnectionDelegate connectionDelegate, UpDownloadDelegate downloadDelegate,
                                int downloadPolicy, long promptTimeout) {
        super(fileDelegate);
        this.timeDelegate = timeDelegate;
        this.connectionDelegate = connectionDelegate;
        this.downloadDelegate = downloadDelegate;
        this.downloadPolicy = downloadPolicy;
        this.promptTimeout = promptTimeout;
    }

    public int getDownloadPolicy() {
        return downloadPolicy;
    }

    public void setDownloadPolicy(int downloadPolicy) {
        this.downloadPolicy = downloadPolicy;
    }

    public void setResourceProvider(UpResourceProvider provider) {
        this.resourceProvider = provider;
    }

    @Override
    public String name() {
        return TAG;
    }

    /**
     * Refuses once the state is terminal. Otherwise it stops any started download and sets CANCEL,
     * which ends the loop in process without waiting for the delegate to report back.
     */
    @Override
    public boolean cancel() {
        if (!super.cancel()) {
            return false;
        }
        if (handle != null) {
            downloadDelegate.cancel(handle);
        }
        setState(STATE_CANCEL);
        return true;
    }

    /**
     * Switching from WAITING to RUNNING takes the loop out of its waiting branch. With no handle
     * yet, the checks then run again before any download starts.
     */
    @Override
    public void resume() {
        setState(STATE_RUNNING);
    }

    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter, UpResourceListener listener) {
        // start stays -1 unless a prompt was raised, and the timeout test only applies when start
        // is above 0.
        long start = -1;

        // 检查网络和下载策略
        if (checkOrPromptIssue(task, prompter)) {
            start = timeDelegate.currentTimeMillis();
        }

        while (!isFinished()) {
            if (getState() == STATE_WAITING) {
                // 等待用户确认操作
                sleepOneSecond();
                // Example: with the 30000 ms default, a prompt raised at 5000 times out on the
                // first poll at or after 35000.
                if (start > 0 && timeDelegate.currentTimeMillis() - start >= promptTimeout) {
                    // 等待超时
                    setState(STATE_TIMEOUT);
                }
            } else if (!isFinished() && handle == null) {
                // 检查网络和下载策略
                if (checkOrPromptIssue(task, prompter)) {
                    start = timeDelegate.currentTimeMillis();
                    // A new prompt restarts the timeout clock and goes back to waiting without
                    // creating a download.
                    continue;
                }
                final UpResourceInfo info = task.getResourceInfo();
                final String downloadFile = task.getDownloadFile();
                tempFile = downloadFile;
                // The delegate saves the file into the download file's parent directory under its
                // filename and reports through a listener that sets this processor's state.
                handle = downloadDelegate.create(info.getLink(), fileDelegate.getParentPath(downloadFile),
                        fileDelegate.getFilename(downloadFile), new ResourceDownloadListener(info, this, listener));
                downloadDelegate.start(handle);
                reportAbTestDownloadGioTrack(info);
            } else {
                sleepOneSecond();
            }
        }

        // The loop only exits on a terminal state, so TIMEOUT and CANCEL reach the result as their
        // own codes and are not turned into FAILURE.
        UpResourceResult.ErrorCode errorCode = getErrorCodeFromState();

        String message = isSuccessful() ? DOWNLOAD_SUCCESS_PROMPT : DOWNLOAD_FAILURE_PROMPT;
        UpResourceInfo info = task.getResourceInfo();

        // Tracking is reported for both outcomes, but nothing is sent when no download was ever
        // started, as after a prompt that timed out.
        reportResDownloadTrack(info, isSuccessful(), handle);

        return new UpResourceResult<>(errorCode, info, message);
    }

    /**
     * Sends the record only when info, handle, provider and tracker are all present and the
     * handle's link equals the resource's link. The link check ties the handle's measurements to
     * this resource. Duration is the handle's end time minus its start time, and showDialog is
     * true only for HIGH priority.
     */
    private void reportResDownloadTrack(UpResourceInfo curUpResourceInfo, boolean downloadResult, UpDownloadHandle handle) {
        if (null == curUpResourceInfo || null == handle || null == resourceProvider || null == resourceProvider.getResourceTracker()) {
            return;
        }
        String curLink = curUpResourceInfo.getLink();
        if (null == curLink || null == handle.getLink() || !curLink.equals(handle.getLink())) {
            UpResourceLog.logger().error("reportResDownloadTrack link error:{}", curLink);
            return;
        }
        UpResourceReportInfo upResourceReportInfo =
                UpResourceInstaller.getUpResourceReportInfo(curUpResourceInfo, resourceProvider, timeDelegate);
        upResourceReportInfo.setDownloadTimeLength(handle.getEndDownloadTime() - handle.getStartDownloadTime());
        upResourceReportInfo.setFileSize(getFileSize(handle.getFileSize()));
        upResourceReportInfo.setRetryCount(handle.getReTryCount());
        upResourceReportInfo.setDownloadResult(downloadResult ? "成功" : "失败");
        upResourceReportInfo.setShowDialog(curUpResourceInfo.getUpResourcePriority().equals(UpResourcePriority.HIGH));
        upResourceReportInfo.setUpDownloadBlockInfos(handle.getUpDownloadBlockInfos());
        upResourceReportInfo.setResourceIP(handle.getResourceIP());
        upResourceReportInfo.setUpDownloadNetInfos(handle.getUpDownloadNetInfos());
        upResourceReportInfo.setUpDownloadBackgroundRunInfos(handle.getUpDownloadBackgroundRunInfos());
        UpResourceLog.logger().info("reportResDownloadTrack reportInfo:{}", upResourceReportInfo.toString());
        UpResourceLog.logger().info("handle:{}", handle.toString());
        resourceProvider.getResourceTracker().reportResDownloadTrack(upResourceReportInfo);
    }

    /**
     * Converts bytes to kilobytes with two decimals in the default locale, for example 1536 gives
     * "1.50". A formatting exception leaves an empty string.
     */
    private String getFileSize(long fileSize) {
        float size =  fileSize / (float)1024.0;
        String fileSizeStr = "";
        try {
            fileSizeStr = String.format("%.2f", size);
        } catch (Exception e) {
            UpResourceLog.logger().error("DownloadFileSize format error:{}", e);
        }
        return fileSizeStr;
    }

    /**
     * Runs right after each download starts, so this record is sent before the outcome is known.
     */
    private void reportAbTestDownloadGioTrack(UpResourceInfo curUpResourceInfo) {
        // only A/B test resources (type "2") are reported here
        if (null == curUpResourceInfo || !"2".equals(curUpResourceInfo.getResourceType())
            || null == resourceProvider || null == resourceProvider.getResourceTracker()) {
            return;
        }
        UpResourceReportInfo upResourceReportInfo =
                UpResourceInstaller.getUpResourceReportInfo(curUpResourceInfo, resourceProvider, timeDelegate);
        resourceProvider.getResourceTracker().reportABTestTrack(upResourceReportInfo);

    }

    public static final String ACTION_NO_CONNECTION = "no_connection";
    public static final String ACTION_NETWORK_TYPE_MISMATCH = "network_type_mismatch";

    /**
     * Returns true when a prompt was raised and the processor now waits, and false when the
     * download may go ahead. The connection check comes first, so an offline device never gets a
     * mismatch prompt. A mismatch means the policy value is greater than the connection type;
     * equal values pass.
     */
    private boolean checkOrPromptIssue(UpResourceTask task, final UpResourcePrompter prompter) {
        boolean available = connectionDelegate.isAvailable();
        if (!available) {
            prompter.onPrompt(new UpResourcePrompter.PromptAction(ACTION_NO_CONNECTION, task, this));
            setState(STATE_WAITING);
            return true;
        }
        if (downloadPolicy > connectionDelegate.getConnectionType()) {
            // WAITING is set before the prompt, so a callback that resumes at once (as the
            // download page and the Nebula launcher do) is not overwritten by it.
            setState(STATE_WAITING);
            prompter.onPrompt(new UpResourcePrompter.PromptAction(ACTION_NETWORK_TYPE_MISMATCH, task, this) {
                @Override
                public void resume() {
                    // Lowering the policy before resuming makes the next check compare the
                    // connection type with TYPE_MOBILE instead of the refused policy.
                    if (processor instanceof UpResourceDownloader) {
                        ((UpResourceDownloader) processor).setDownloadPolicy(ConnectionDelegate.TYPE_MOBILE);
                    }
                    super.resume();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Deletes the temporary file only after a successful download and only if the file still
     * exists; the short-circuit order means delete is not attempted otherwise. The handle is only
     * logged here.
     */
    @Override
    public void recycle() {
        if (UpResourceHelper.isNotBlank(tempFile) && fileDelegate.exists(tempFile) && isSuccessful() && fileDelegate.delete(tempFile)) {
            UpResourceLog.logger().info("download temporary file['{}'] has been deleted.", tempFile);
        }
        if (handle != null) {
            UpResourceLog.logger().info("download record handle['{}'] has been removed.", handle.getLink());
        }
    }

    /**
     * An interrupt is logged and not rethrown, so the loop keeps polling until a terminal state.
     */
    private void sleepOneSecond() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            UpResourceLog.error(e);
        }
    }

    /**
     * Turns delegate callbacks into this processor's state, which is what ends the loop in
     * process. It also forwards progress to the task listener when one was given.
     */
    private class ResourceDownloadListener extends UpDownloadCallbackAdapter {

        private final UpResourceInfo resourceInfo;
        private final UpResourceDownloader downloader;
        private final UpResourceListener listener;

        ResourceDownloadListener(UpResourceInfo resourceInfo, UpResourceDownloader downloader, UpResourceListener listener) {
            this.resourceInfo = resourceInfo;
            this.downloader = downloader;
            this.listener = listener;
        }

        @Override
        public void onTaskStart(UpDownloadHandle handle) {
            super.onTaskStart(handle);
            downloader.setState(STATE_RUNNING);
        }

        @Override
        public void onProgressChanged(UpDownloadHandle handle, int progress) {
            super.onProgressChanged(handle, progress);
            if (listener != null) {
                listener.onProgressChanged(resourceInfo, TAG, progress);
            }
        }

        @Override
        public void onTaskSuccess(UpDownloadHandle handle) {
            super.onTaskSuccess(handle);
            if (listener != null) {
                // Progress 100 is sent before SUCCESS is set, so the listener sees completion
                // before process can return.
                listener.onProgressChanged(resourceInfo, TAG, 100);
            }
            downloader.setState(STATE_SUCCESS);
        }

        @Override
        public void onTaskFailure(UpDownloadHandle handle, Throwable t) {
            super.onTaskFailure(handle, t);
            downloader.setState(STATE_FAILURE);
        }

        @Override
        public void onTaskCancel(UpDownloadHandle handle) {
            super.onTaskCancel(handle);
            downloader.setState(STATE_CANCEL);
        }
    }

}
