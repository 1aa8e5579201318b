/*
 * Unzips a downloaded resource archive into a folder beside it and points the task at the unpacked
 * output; a few configuration types and downloads that are already directories pass through
 * untouched. process sets the processor state, and getErrorCodeFromState and isSuccessful turn
 * that state into the returned result. process records the incoming download path in tempFile, and
 * doExtract records the unzip destination in targetFile. recycle later deletes whichever of those
 * two paths still exist, so it depends on process having run earlier on the same instance.
 */
package com.galdarix.uhome.uplus.resource.process.extract;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

public class UpResourceExtractor extends UpResourceProcessorBase {

    private static final String TAG = UpResourceExtractor.class.getSimpleName();

    /**
     * Unzip destination, set only when doExtract reaches its unzip step; while it is null, recycle
     * skips it.
     */
    private String targetFile;
    /**
     * Path the task held when process started, usually the archive. It is kept after the task is
     * pointed at the unzipped folder so that recycle can still delete it.
     */
    private String tempFile;

    public UpResourceExtractor(FileDelegate fileDelegate) {
        super(fileDelegate);
    }

    @Override
    public String name() {
        return TAG;
    }

    /**
     * 处理解压缩文件的
     */
    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter, UpResourceListener listener) {
        this.setState(STATE_RUNNING);
        UpResourceInfo info = task.getResourceInfo();
        this.tempFile = task.getDownloadFile();
        String type = info.getType();
        // isDirectory is asked only when the path exists. A path that is already a directory is
        // treated as unpacked and is not unzipped again.
        boolean isDirectory = fileDelegate.exists(this.tempFile) && fileDelegate.isDirectory(this.tempFile);
        UpResourceLog.logger().info("unzip process isDirectory={}, tempFilePath={}", isDirectory, this.tempFile);

        // These types, and any directory, skip unzipping and go straight to STATE_SUCCESS with no file
        // check.
        if (UpResourceHelper.equals(type, UpResourceType.DEVICE_CONFIG.getText())
                || UpResourceHelper.equals(type, UpResourceType.CONFIG_APP.getText())
                || UpResourceHelper.equals(type, UpResourceType.APP_FUNC_MODEL.getText())
                || UpResourceHelper.equals(type, UpResourceType.ROUTES.getText())
                || UpResourceHelper.equals(type, UpResourceType.CONFIG_FILE.getText())
                || isDirectory) {
            this.setState(STATE_SUCCESS);
        } else {
            UpResourceLog.logger().info("开始解压资源-->{}", task.getTaskId());
            // doExtract returns false for a blank, missing or non-file download as well as for a
            // failed unzip, and any of these ends in STATE_FAILURE.
            boolean result = this.doExtract(task);
            UpResourceLog.logger().info("结束解压资源-->{}", task.getTaskId());
            this.setState(result ? STATE_SUCCESS : STATE_FAILURE);
        }

        //回调处理结果
        UpResourceResult.ErrorCode code = getErrorCodeFromState();
        // Both the code and the message come from the state set above. The result carries the
        // task's resource info.
        String msg = isSuccessful() ? "解压资源成功" : "解压资源失败";
        return new UpResourceResult<>(code, task.getResourceInfo(), msg);
    }

    @Override
    public void recycle() {
        //删除已经解压的路径
        if (this.targetFile != null && fileDelegate.exists(this.targetFile)
                && fileDelegate.delete(this.targetFile)) {
            UpResourceLog.logger().info("extract temporary file['{}'] has been deleted.", this.targetFile);
        }

        if (UpResourceHelper.isNotBlank(this.tempFile) && fileDelegate.exists(this.tempFile)
                && fileDelegate.delete(this.tempFile)) {
            UpResourceLog.logger().info("UpResourceExtractor download temporary file['{}'] has been deleted.", this.tempFile);
        }
    }

    private boolean doExtract(UpResourceTask task) {
        String download = task.getDownloadFile();
        if (UpResourceHelper.isBlank(download) || !fileDelegate.exists(download) || !fileDelegate.isFile(download)) {
            return false;
        }
        // The destination sits in the same parent folder as the download and is named from the
        // filename that getFilename returns for the task's resource file.
        this.targetFile = fileDelegate.getParentPath(download) + "/" + fileDelegate.getFilename(task.getResourceFile());
        if (fileDelegate.unzip(download, this.targetFile)) {
            // The task is pointed at the unpacked output only after a successful unzip, so later
            // steps read the folder instead of the archive. On failure the task keeps the archive
            // path.
            task.setDownloadFile(this.targetFile);
            return true;
        }
        return false;
    }
}
